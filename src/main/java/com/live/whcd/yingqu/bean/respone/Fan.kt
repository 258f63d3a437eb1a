/*
 * Maps one fan entry from JSON through Gson, using the key in each SerializedName annotation.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * isFan is the only var, so it alone can change after parsing.
 */
data class Fan (
    @SerializedName("isAnchor")
    val isAnchor : Int,
    @SerializedName("isFan")
   var isFan : Int,
    @SerializedName("nickName")
    val nickName : String,
    @SerializedName("portrait")
    val portrait : String,
    @SerializedName("signature")
    val signature : String,
    @SerializedName("userId")
    val userId : String
)
