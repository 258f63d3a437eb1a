/*
 * Lets a user reset the password for a phone number: one button asks the presenter for a
 * verification code, and another validates the form and asks the presenter to change the password.
 * Replies come back through the two onReceive callbacks. Any one-argument reply starts the resend
 * countdown and locks the code button. The typed reply for R.id.userModifyPwd ends the flow on the
 * login screen. The timer is shared between the response handler, which starts it, and onDestroy,
 * which cancels it.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import android.content.Intent

import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.ActivityManager
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ModifyPwdActivity : BaseActivity() {

    // Counts down Constants.VERIFY.DELAY_RECODE ms in 1000 ms steps, and the button stays disabled
    // until onFinish re-enables it.
    private val timer by lazy {
        object :CountDownTimer(Constants.VERIFY.DELAY_RECODE,1000){
            override fun onFinish() {
                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                // Dimensions are read in pixels and converted back to sp because the textSize
                // setter takes sp.
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }

            /**
             * Shows whole seconds left by integer division, so 59,400 ms left displays 59.
             */
            override fun onTick(millisUntilFinished: Long) {
                if (btnGetCode!=null){
                    btnGetCode.text = "${millisUntilFinished/1000}秒后可重发"
                    btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_10)).toFloat()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_forget_pwd

    override fun initData(savedInstanceState: Bundle?) {
        btnGetCode.onClickDelay {
            val phoneStr = etPhone.text.toString()
            if (phoneStr.isEmpty()){
                Toast.makeText(this, etPhone.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            presenter.setType(0).getVerify(phoneStr,Constants.VERIFY.FORGET_PWD)
        }

        // Prefills the phone field from saved user info; with nothing saved the field stays empty.
        val userInfoBean = SPUtils.getInstance().userInfo
        userInfoBean?.let {
            etPhone.setText(userInfoBean.phone)
        }
        btnSure.onClickDelay {

            val phoneStr = etPhone.text.toString()
            if (phoneStr.isEmpty()){
                Toast.makeText(this, etPhone.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            val codeStr = etCode.text.toString()
            if (codeStr.isEmpty()){
                Toast.makeText(this, etCode.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            val pwdStr = etPassword.text.toString()
            // Lengths 6 through 16 pass; 5 or 17 characters are rejected, with the field's hint as
            // the message.
            if (pwdStr.length<6 || pwdStr.length>16){
                Toast.makeText(this, etPassword.hint.toString(), Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            val sureStr = etSurePassword.text.toString()
            if (!TextUtils.equals(pwdStr,sureStr)){
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            presenter.setType(R.id.userModifyPwd).modifyPassword(phoneStr,codeStr,pwdStr,sureStr)
        }
    }

    override fun onReceive(data: BaseResponse) {
        timer.start()
        btnGetCode.isEnabled = false
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == R.id.userModifyPwd){
            Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
            // Tracked activities are finished before the login screen starts, so the new screen is
            // not closed along with them.
            ActivityManager.getInstance().finishAll()
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from updating the button after the activity is gone.
        timer.cancel()
    }

}
