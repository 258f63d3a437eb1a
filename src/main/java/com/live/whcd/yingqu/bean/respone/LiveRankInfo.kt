/*
 * One ranking row, parsed by Gson under matching JSON keys.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * isNoble is declared as Int, so Gson reads it from a JSON number, not from true or false.
 */
data class LiveRankInfo(
        @SerializedName("diamondNum") val diamondNum: Int,
        @SerializedName("isNoble") val isNoble: Int,
        @SerializedName("nobleLv") val nobleLv: Int,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("portrait") val portrait: String,
        @SerializedName("userId") val userId: String,
        @SerializedName("userLv") val userLv: Int
)
