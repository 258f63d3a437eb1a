/*
 * Verifies the user's current phone number before the number can be changed. The phone field is
 * prefilled from the stored user info, and a code is requested for that number. Submitting sends
 * the number and code to the presenter's updatePhone. Each request is tagged through setType, and
 * the two-argument onReceive opens UpdatePhoneActivity only for the updatePhone tag.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.enable
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils

import kotlinx.android.synthetic.main.activity_update_phone.*

import org.jetbrains.anko.startActivity

class CheckPhoneActivity  : BaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {
        etCode.hint = "请输入验证码"

        // When no user info is stored, the field stays empty and the cursor is not moved.
        SPUtils.getInstance().userInfo?. let {
            etPhone.setText(it.phone)
            etPhone.setSelection(it.phone.length)
        }

        // Each field re-checks isBtnEnable, so submit stays disabled until neither field is empty.
        btnBand.enable(etPhone) { isBtnEnable() }
        btnBand.enable(etCode) { isBtnEnable() }
        // 发送验证码
        mVerifyCodeBtn.enable(etPhone) {
            !etPhone.text.isNullOrEmpty()
        }
        mVerifyCodeBtn.onClickDelay {
            mVerifyCodeBtn.requestSendVerifyNumber()
            presenter.setType(0).getVerify(etPhone.text.toString(), Constants.VERIFY.CHECK_PHONE)
        }
        btnBand.onClickDelay {
            // Without a stored token, the tap does nothing.
            if (SPUtils.getInstance().token.isNullOrEmpty()) return@onClickDelay
            presenter.setType(2131296381).updatePhone(etPhone.text.toString(), etCode.text.toString())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == 2131296381) {
            startActivity<UpdatePhoneActivity>()
        }
    }

    private fun isBtnEnable():Boolean{
        return !(etPhone.text.isNullOrEmpty()||etCode.text.isNullOrEmpty())
    }
}
