/*
 * Gson model of the WeChat order JSON. The key package is mapped to packageX because package is a
 * Kotlin keyword.
 */
package com.live.whcd.yingqu.utils.pay.response

import com.google.gson.annotations.SerializedName

data class WechatPay(
    @SerializedName("appid")
    val appid: String,
    @SerializedName("partnerid")
    val partnerid: String,
    @SerializedName("prepayid")
    val prepayid: String,
    @SerializedName("package")
    val packageX: String,
    @SerializedName("noncestr")
    val noncestr: String,
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("sign")
    val sign: String
)
