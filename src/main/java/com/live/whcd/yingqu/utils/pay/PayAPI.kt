/*
 * Lazily created singleton: it sends Alipay requests itself and passes WeChat requests to
 * WechatPayAPI.
 */
package com.live.whcd.yingqu.utils.pay

class PayAPI {

    companion object {
        val instance: PayAPI by lazy { PayAPI() }
    }

    fun sendPayRequest(aliPayReq: AliPayReq) {
        aliPayReq.send()
    }

    fun sendPayRequest(wechatPayReq: WechatPayReq) {
        WechatPayAPI.instance.sendPayReq(wechatPayReq)
    }
}
