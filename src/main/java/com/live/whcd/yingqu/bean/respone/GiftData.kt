/*
 * Holds one gift record that Gson fills, each field from the JSON key in its SerializedName
 * annotation.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class GiftData(
    @SerializedName("name")
    val name: String,
    @SerializedName("giftName")
    val giftName: String,
    @SerializedName("num")
    val num: Int,
    @SerializedName("time")
    val time: String,
    @SerializedName("diamondNum")
    val diamondNum: Int
)
