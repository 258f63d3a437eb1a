/*
 * Binds a phone number to the account: one button asks the presenter for a verification code, and
 * the other sends the number with the code. The untyped onReceive starts a countdown that keeps
 * the code button disabled until it ends. The typed onReceive handles the binding result by
 * storing the returned token, opening the home screen and closing this one. The timer is created
 * lazily and cancelled in onDestroy.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.os.CountDownTimer

import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Token
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils

import kotlinx.android.synthetic.main.activity_band_phone.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ThreeBandPhoneActivity : BaseActivity() {

    /**
     * Counts down DELAY_RECODE in one-second ticks; being lazy, it is built on first start or, if
     * never started, by the cancel in onDestroy.
     */
    private val timer by lazy {
        object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000) {
            override fun onFinish() {
                //倒计时结束时，设置一些东西

                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (btnGetCode != null) {
                    //循环执行时，设置一些东西
                    //参数millisUnTilFinished指的是离倒计时结束时，剩余的毫秒数
                    btnGetCode.text = "${millisUntilFinished / 1000}秒后可重发"
                    // Shows whole seconds left, truncated, so 4500 ms displays 4; the dimension is
                    // converted from pixels to sp because the textSize setter takes sp.
                    btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_10)).toFloat()
                }
            }

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_band_phone

    override fun initData(savedInstanceState: Bundle?) {
        var type = intent.getIntExtra("type",0)
        var uid = intent.getStringExtra("uid")
        btnGetCode.onClickDelay {
            val phone : String = etPhone.text.toString();
            when {
                phone.isEmpty() -> {
                    toast(etPhone.hint)
                    return@onClickDelay
                }
            }

            // Tagged 0, a value the typed onReceive has no branch for.
            presenter.setType(0).getVerify(phone,Constants.VERIFY.BAND_PHONE)
        }

        btnBand.onClickDelay {
            val phone : String = etPhone.text.toString();
            when {
                phone.isEmpty() -> {
                    toast(etPhone.hint)
                    return@onClickDelay
                }
            }

            val code : String = etCode.text.toString();
            when {
                code.isEmpty() -> {
                    toast(etCode.hint)
                    return@onClickDelay
                }
            }

            // This tag must equal the branch value in the typed onReceive, or the token is never
            // saved.
            presenter.setType(2131296381).bandPhone(phone,code)
        }
    }

    override fun onReceive(data: BaseResponse) {
        timer.start()
        btnGetCode.isEnabled=false
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Re-serializes the untyped payload so Gson can rebuild it as a Token.
        val strJson = Gson().toJson(data.data)
        when (type) {
            2131296381 -> {
                toast(data.msg)
                val token = Gson().fromJson<Token>(strJson, Token::class.java)
                SPUtils.getInstance().putToken(token.token)
                startActivity<HomeActivity>()
                this.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks once the screen is destroyed.
        timer.cancel()
    }
}
