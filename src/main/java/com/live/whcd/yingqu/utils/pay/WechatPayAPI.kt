/*
 * A lazily created singleton that forwards a WechatPayReq to its own send method.
 */
package com.live.whcd.yingqu.utils.pay

class WechatPayAPI {

    companion object {
        val instance: WechatPayAPI by lazy { WechatPayAPI() }
    }

    fun sendPayReq(wechatPayReq: WechatPayReq) {
        wechatPayReq.send()
    }
}
