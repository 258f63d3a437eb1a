/*
 * Gson builds this from JSON, matching the keys name, time, diamondNum and num to same-named
 * fields.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class GiftGuard(
    @SerializedName("name")
    val name: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("diamondNum")
    val diamondNum: Int,
    @SerializedName("num")
    val num: Int
)
