/*
 * Runs the phone-number password reset: one button requests a verification code, another submits
 * the new password, and a successful reset sends the user back to login. Each request goes through
 * the presenter with a type tag. The single-argument callback starts a resend countdown and
 * disables the code button. The timer's onFinish re-enables it. The typed callback reacts only to
 * the R.id.btnSure tag. The countdown is cancelled in onDestroy.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.ActivityManager
import com.live.whcd.yingqu.utils.Constants
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast

class ForgetPwdActivity : BaseActivity() {
    /**
     * Created lazily on first use. It counts down Constants.VERIFY.DELAY_RECODE milliseconds in
     * one-second ticks, then re-enables the code button with a larger text size.
     */
    private val timer by lazy {
        object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000) {
            override fun onFinish() {
                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (btnGetCode != null) {
                    // Integer division shows whole seconds left, so 59400 ms remaining displays as
                    // 59.
                    btnGetCode.text = "${millisUntilFinished / 1000}秒后可重发"
                    btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_10)).toFloat()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_forget_pwd

    override fun initData(savedInstanceState: Bundle?) {
        btnGetCode.onClickDelay {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }
            // Tagged 0, which no branch of the typed onReceive handles.
            presenter.setType(0).getVerify(phone, Constants.VERIFY.FORGET_PWD)
        }

        btnSure.onClickDelay {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                toast(etCode.hint)
                return@onClickDelay
            }
            val passWord = etPassword.text.toString()
            val passWord2 = etSurePassword.text.toString()
            // Only checks that the two entries match, so two empty passwords pass and are sent.
            if (!TextUtils.equals(passWord,passWord2)) {
                toast("两次密码输入不一致")
                return@onClickDelay
            }
            // The R.id.btnSure tag is what the typed onReceive matches to treat the response as a
            // completed reset.
            presenter.setType(R.id.btnSure).modifyPassword(phone, code, passWord, passWord2)
        }
    }

    override fun onReceive(data: BaseResponse) {
        timer.start()
        btnGetCode.isEnabled = false
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            R.id.btnSure -> {
                toast(data.msg)
                // Closes every activity tracked by ActivityManager, including this one, before
                // opening LoginActivity as a fresh entry point.
                ActivityManager.getInstance().finishAll()
                val intent = intentFor<LoginActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the button after the activity is gone.
        timer.cancel()
    }
}
