/*
 * Wraps one signed Alipay order. The Builder collects the activity and the order string. send()
 * calls the blocking PayTask.payV2 on a new thread and posts the result map back through a
 * main-looper Handler. There, resultStatus decides which listener method receives it.
 */
package com.live.whcd.yingqu.utils.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * One Alipay order. send() runs PayTask off the main thread and reports on the main thread:
 * resultStatus 9000 paid, 8000 being confirmed, anything else failed or cancelled.
 */
class AliPayReq private constructor(private val activity: Activity, private val orderInfo: String) {

    interface OnAliPayListener {
        fun onPaySuccess(resultInfo: String?)

        fun onPayFailure(resultInfo: String?)

        fun onPayConfirmimg(resultInfo: String?)

        fun onPayCheck(status: String?)
    }

    private var listener: OnAliPayListener? = null

    fun setOnAliPayListener(listener: OnAliPayListener) {
        this.listener = listener
    }

    fun send() {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            handler.post {
                // Success and confirming pass on the result field, and every other status passes
                // on memo. If no listener is set, the outcome is dropped.
                when (result["resultStatus"]) {
                    "9000" -> listener?.onPaySuccess(result["result"])
                    "8000" -> listener?.onPayConfirmimg(result["result"])
                    else -> listener?.onPayFailure(result["memo"])
                }
            }
        }.start()
    }

    class Builder {
        private var activity: Activity? = null
        private var orderInfo = ""

        fun with(activity: Activity) = apply { this.activity = activity }

        fun setSignedAliPayOrderInfo(orderInfo: String) = apply { this.orderInfo = orderInfo }

        /**
         * Throws a NullPointerException when with() was never called. The order string defaults to
         * empty.
         */
        fun create() = AliPayReq(activity!!, orderInfo)
    }
}
