/*
 * Settings screen: most rows open another screen, logout clears the session and returns to login,
 * and a dialog turns mystery mode on or off. The dialog's views are inflated lazily once and
 * reused, so onReceive and onError update the same switch and label the user sees. A switch change
 * sends request type 1 (enable) or 2 (disable). Success stores isInvisible in the cached user
 * info. Failure flips the switch back with isSetting raised, so the reversal sends no new request.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.ActivityManager
import com.live.whcd.yingqu.utils.SPUtils
import com.suke.widget.SwitchButton
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

import kotlinx.android.synthetic.main.setting_activity.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * FUN: 设置
 */
class SettingActivity : BaseActivity() {

    /**
     * Responses without a type only show their message.
     */
    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()

        // Type 1 is the enable request and 2 the disable request. The cached user info is written
        // back only when it exists, keeping isInvisible at 1 for on and 2 for off, the same values
        // initData reads the next time the screen opens.
        when(type) {
            1 -> {
                tvOpen.text = "神秘人模式已打开"
                SPUtils.getInstance().userInfo?.let { userInfo ->
                    userInfo.isInvisible = 1
                    SPUtils.getInstance().putUserInfo(userInfo)
                }
            }
            2 -> {
                tvOpen.text = "神秘人模式已关闭"
                SPUtils.getInstance().userInfo?.let { userInfo ->
                    userInfo.isInvisible = 2
                    SPUtils.getInstance().putUserInfo(userInfo)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_activity
    }

    // Set while the switch is reverted after a failed request, so the listener skips that change
    var isSetting = false

    /**
     * Type 1 failed while switching on, so the switch is turned back; type 2 failed while
     * switching off, so it is turned the other way. Other types get only the base handling.
     */
    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        when(type) {
            1 -> {
                isSetting = true
                switchBtn.toggle(false)
            }
            2 -> {
                isSetting = true
                switchBtn.toggle(true)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        btnLogout.onClickDelay {
            // The local session is cleared before the IM logout, whose callback only logs, so the
            // app moves to login without waiting for it.
            SPUtils.getInstance().putToken("")
            SPUtils.getInstance().putUserInfo(null)
            TIMManager.getInstance().logout(object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    LogUtils.d("logout error :$desc,code:$code")
                }

                override fun onSuccess() {
                    LogUtils.d("logout success")
                }
            })
            // Closes the activities held by ActivityManager, then opens LoginActivity in a new
            // task.
            ActivityManager.getInstance().finishAll()
            startActivity(intentFor<LoginActivity>().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        btnPhone.onClickDelay {
            startActivity<CheckPhoneActivity>()
        }
        btnPwd.onClickDelay {
            startActivity<ModifyPwdActivity>()
        }
        btnFeedback.onClickDelay {
            startActivity<FeedbackActivity>()
        }
        btnVersion.onClickDelay {
            startActivity<APPVersionActivity>()
        }
        btnAboutUs.onClickDelay {
            startActivity<RichTextActivity>("type" to 3)
        }
        btnAgreement.onClickDelay {
            startActivity<AgreementActivity>()
        }
        btnBlack.onLoginClickDelay {
            startActivity<BlacklistActivity>()
        }

        btnMys.onLoginClickDelay {

            // Any noble level other than 5 gets a toast and no dialog. The dialog is not shown
            // again while it is already visible.
            val userInfo = SPUtils.getInstance().userInfo!!

            if(userInfo.nobleLv !=5) {
                val toast = Toast.makeText(this, "至尊王者贵族才能开启隐身模式", Toast.LENGTH_SHORT)
                toast.show()
                return@onLoginClickDelay
            }

            if(!mysDialog.isShowing) {
                mysDialog.show()
            }
        }

        // The switch is set before its listener is attached below, so this initial state sends no
        // request.
        if(SPUtils.getInstance().userInfo?.isInvisible == 1) {
            tvOpen.text = "神秘人模式已打开"
            switchBtn.isChecked = true
        } else {
            tvOpen.text = "神秘人模式已关闭"
            switchBtn.isChecked = false
        }

        btnClose.onClickDelay {
            if(mysDialog.isShowing) {
                mysDialog.dismiss()
            }
        }

        switchBtn.setOnCheckedChangeListener { button, isChecked ->
            if(isSetting) {
                isSetting = false
                return@setOnCheckedChangeListener
            }
            if(isChecked) {
                presenter.setType(1).installMen(1)
            } else {
                presenter.setType(2).installMen(2)
            }
        }
    }

    /**
     * Inflated once without a parent. The lazy views below and mysDialog all share it, so touching
     * tvOpen in onReceive also builds it.
     */
    val mysView by lazy {
        LayoutInflater.from(this).inflate(R.layout.dialog_mysterious, null, false)
    }

    val tvOpen by lazy {
        mysView.findViewById<TextView>(R.id.tvOpen)
    }

    val switchBtn by lazy {
        mysView.findViewById<SwitchButton>(R.id.switchBtn)
    }

    val btnClose by lazy {
        mysView.findViewById<View>(R.id.btnClose)
    }

    val mysDialog by lazy {
        AlertDialog.Builder(
            this, R.style.NoBackGroundDialog
        )
            .setView(mysView)
            .create()
    }
}
