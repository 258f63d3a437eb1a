/*
 * Creates the SDK with the app id of the last WeChat order and handles pay responses. A failed
 * payment toasts WeChat's error text, or a default message when that text is empty. Other response
 * types are ignored, and the page finishes in every case.
 */
package com.live.whcd.yingqu.wxapi

import android.widget.Toast
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.utils.pay.WechatPayReq
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/**
 * WeChat delivers pay results here; success is posted as a WECHAT_PAY MessageEvent.
 */
class WXPayEntryActivity : WXEntryActivity() {
    override val appId: String? get() = WechatPayReq.appId

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(MessageEvent(type = MessageEvent.WECHAT_PAY))
            } else {
                Toast.makeText(this, if (resp.errStr.isNullOrEmpty()) "支付失败" else resp.errStr, Toast.LENGTH_SHORT).show()
            }
        }
        finish()
    }
}
