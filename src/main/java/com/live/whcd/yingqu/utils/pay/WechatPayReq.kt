/*
 * The Builder fills a PayReq field by field, and create() pairs it with the activity. send()
 * stores the app id, registers it with a newly created WeChat API object and sends the request.
 * Each Builder owns its own PayReq.
 */
package com.live.whcd.yingqu.utils.pay

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * One WeChat Pay order; WeChat answers through wxapi.WXPayEntryActivity.
 */
class WechatPayReq private constructor(private val activity: Activity, private val req: PayReq) {

    companion object {
        /** The app id of the last order sent, for the entry activity. */
        var appId: String? = null
    }

    fun send() {
        // Stored before sending because WXPayEntryActivity creates its SDK object with this value
        // when WeChat returns the result.
        appId = req.appId
        val api = WXAPIFactory.createWXAPI(activity, null)
        api.registerApp(req.appId)
        api.sendReq(req)
    }

    class Builder {
        private var activity: Activity? = null
        private val req = PayReq()

        fun with(activity: Activity) = apply { this.activity = activity }

        fun setAppId(appId: String) = apply { req.appId = appId }

        fun setPartnerId(partnerId: String) = apply { req.partnerId = partnerId }

        fun setPrepayId(prepayId: String) = apply { req.prepayId = prepayId }

        fun setPackageValue(packageValue: String) = apply { req.packageValue = packageValue }

        fun setNonceStr(nonceStr: String) = apply { req.nonceStr = nonceStr }

        fun setTimeStamp(timeStamp: String) = apply { req.timeStamp = timeStamp }

        fun setSign(sign: String) = apply { req.sign = sign }

        /**
         * Throws when with() was never called. PayReq fields that were never set stay at their
         * defaults.
         */
        fun create() = WechatPayReq(activity!!, req)
    }
}
