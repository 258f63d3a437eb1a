/*
 * One Gson-parsed video entry with matching JSON keys.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * goodNum, isFans and isGood are var Strings, so they can be edited after parsing, and those edits
 * also change equals and hashCode.
 */
data class LiveVideo(
        @SerializedName("content") val content: String,
        @SerializedName("goodNum") var goodNum: String,
        @SerializedName("isFans") var isFans: String,
        @SerializedName("isGood") var isGood: String,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("portrait") val portrait: String,
        @SerializedName("videoId") val videoId: String,
        @SerializedName("userId") val userId: String
)
