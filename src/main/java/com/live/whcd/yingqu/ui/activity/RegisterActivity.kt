/*
 * Sign-up screen that requests an SMS verification code and submits registration through the
 * inherited presenter. Each request first tags itself with setType. The one-argument onReceive
 * disables the code button and starts the resend countdown. The two-argument onReceive, for the
 * type that register uses, shows the server message and switches to login. The lazy timer is
 * cancelled in onDestroy.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.Constants
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity : BaseActivity() {

    /**
     * Counts down Constants.VERIFY.DELAY_RECODE milliseconds in one-second ticks. Each tick shows
     * the whole seconds left (59500 ms shows 59) in a smaller size. On finish the button is
     * re-enabled with "重新获取" at the normal size. px2sp turns the dimen's pixel value back into sp
     * because the textSize setter expects sp.
     */
    private val timer by lazy {
        object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000) {
            override fun onFinish() {
                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }

            override fun onTick(millisUntilFinished: Long) {
                btnGetCode?.let {
                    btnGetCode.text = "${millisUntilFinished / 1000}秒后可重发"
                    btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_10)).toFloat()
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // Only emptiness is checked; for an empty number the field's hint is shown as a toast and
        // no request is sent.
        btnGetCode.onClickDelay {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }
            presenter.setType(0)
                .getVerify(phone, Constants.VERIFY.REGISETER)
        }
        btnAgreement.onClickDelay {
            startActivity<RichTextActivity>("type" to Constants.APP.AGREEMENT_USER)
        }
        // Checks run in the order phone, code, then password match, and the first failure shows a
        // toast and stops. Two empty passwords count as matching.
        btnRegister.onClickDelay {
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
            val password = etPassword.text.toString()
            val surePassword = etSurePassword.text.toString()
            if (!TextUtils.equals(password, surePassword)) {
                toast("两次密码输入不一致")
                return@onClickDelay
            }
            // This number must equal the branch in onReceive(data, type) below, or a successful
            // registration will not navigate to login.
            presenter.setType(2131296440)
                .register(phone, code, password, surePassword)
        }
    }

    override fun onReceive(data: BaseResponse) {
        // Runs once the code request succeeds; the button stays disabled until the timer's
        // onFinish.
        btnGetCode.isEnabled = false
        timer.start()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            2131296440 -> {
                toast(data.msg)
                startActivity<LoginActivity>()
                finish()
            }
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they no longer update the button after the activity is destroyed.
        timer.cancel()
    }

}
