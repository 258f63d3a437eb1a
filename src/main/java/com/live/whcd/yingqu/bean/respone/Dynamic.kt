/*
 * Holds one dynamic post as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName annotation.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * Only context, isFollow, goodNum, isGood, pic and expand are var, so only these can change after
 * parsing.
 */
data class Dynamic (
    @SerializedName("context") var context : String,
    @SerializedName("dynamicId") val dynamicId : String,
    @SerializedName("isFollow") var isFollow : Int,
    @SerializedName("goodNum") var goodNum : Int,
    @SerializedName("isGood")var isGood: Int,
    @SerializedName("pic") var pic : String,
    @SerializedName("portrait") val portrait : String,
    @SerializedName("coverPic") val coverPic : String,
    @SerializedName("content") val content : String,
    @SerializedName("title") val title : String,
    @SerializedName("releaseTime") val releaseTime : String,
    @SerializedName("userId") val userId : String,
    @SerializedName("expand") var expand : Boolean,
    @SerializedName("userName") val userName : String
)
