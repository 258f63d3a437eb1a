package com.live.whcd.yingqu.utils.pay.response

import com.google.gson.annotations.SerializedName

/**
 * Recharge order: ali is the signed Alipay order string, wx the WeChat order as JSON (WechatPay).
 */
data class PayResponse(
    @SerializedName("ali")
    val ali: String,
    @SerializedName("wx")
    val wx: String
)
