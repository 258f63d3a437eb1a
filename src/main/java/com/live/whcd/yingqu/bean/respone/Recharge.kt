/*
 * Gson maps one recharge entry, with diamond count, payMethod, price and time.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Recharge(
    @SerializedName("diamondNum")
    val diamondNum: Int,
    @SerializedName("payMethod")
    val payMethod: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("time")
    val time: String
)
