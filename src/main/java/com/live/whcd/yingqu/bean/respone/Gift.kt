/*
 * Maps one gift record from JSON through Gson; every property is val, so a parsed Gift is
 * read-only.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Gift (
    @SerializedName("diamondNum") val diamondNum : Int,
    @SerializedName("giftName") val giftName : String,
    @SerializedName("grade") val grade : Int,
    @SerializedName("name") val name : String,
    @SerializedName("num") val num : Int,
    @SerializedName("time") val time : String
)
