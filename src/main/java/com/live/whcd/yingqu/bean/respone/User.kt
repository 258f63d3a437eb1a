/*
 * Holds account fields that Gson maps from the JSON keys given in the SerializedName annotations;
 * unlike UInfo, it is not Serializable.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * isInvisible, headFrame and isNoble are Int, so the JSON must send numbers for them rather than
 * true or false.
 */
data class User(
    @SerializedName("diamondNum")
    val diamondNum: Int,

    @SerializedName("isInvisible")
    val isInvisible: Int,
    @SerializedName("headFrame")
    val headFrame: Int,
    @SerializedName("isNoble")
    val isNoble: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("userId")
    val userId: String,
)
