/*
 * Rebinds the account to a new phone number. The user enters a number, requests a verification
 * code, types the code and submits. Which buttons are enabled depends on the two fields. The code
 * request and the bind request go through the presenter with different type values, and a bind
 * response closes all activities and restarts at LoginActivity. The untyped onReceive(data) only
 * shows the code-sent toast.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.enable
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.ActivityManager
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_update_phone.*
import org.jetbrains.anko.intentFor

class UpdatePhoneActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_update_phone

    override fun initData(savedInstanceState: Bundle?) {
        // 更换绑定手机
        btnBand.text = "完成"
        txtTips.setVisible(true)
        // The bind button is checked again from both fields, so it needs both the phone and the
        // code to be non-empty. The code button depends only on the phone.
        btnBand.enable(etPhone) { isBtnEnable() }
        btnBand.enable(etCode) { isBtnEnable() }
        mVerifyCodeBtn.enable(etPhone) { !etPhone.text.isNullOrEmpty() }
        mVerifyCodeBtn.onClickDelay {
            mVerifyCodeBtn.requestSendVerifyNumber()
            presenter.setType(0)
                .getVerify(etPhone.text.toString(), Constants.VERIFY.BAND_PHONE)
        }
        btnBand.onClickDelay {
            // With no stored token the click does nothing and shows no message.
            if (SPUtils.getInstance().token.isNullOrEmpty()) {
                return@onClickDelay
            }
            // This type value is the one matched in onReceive(data, type). The two must stay equal
            // for the logout-and-login branch to run.
            presenter.setType(2131296381)
                .bandPhone(etPhone.text.toString(), etCode.text.toString())
        }

    }

    private fun isBtnEnable(): Boolean {
        return !etPhone.text.isNullOrEmpty() && !etCode.text.isNullOrEmpty()
    }

    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when(type){
            2131296381 -> {
                Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
                // The server's msg is shown first. Then finishAll() runs before LoginActivity is
                // started with FLAG_ACTIVITY_NEW_TASK.
                ActivityManager.getInstance().finishAll()
                val intent = intentFor<LoginActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }
}
