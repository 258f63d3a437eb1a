/*
 * Gson maps the diamondNum, guardId and num keys onto these fields; data class equality compares
 * all three.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class GuardItem(
    @SerializedName("diamondNum")
    val diamondNum: Int,
    @SerializedName("guardId")
    val guardId: String,
    @SerializedName("num")
    val num: Int
)
