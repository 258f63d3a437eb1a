/*
 * Gson maps one ranking entry's JSON keys onto these fields, one annotated key per property.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class RankInfo(
    @SerializedName("isFans")
    var isFans: Int,
    @SerializedName("isInvisible")
    val isInvisible: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("rechargeMoney")
    val rechargeMoney: Int,
    @SerializedName("nobleLv")
    val nobleLv: Int,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("diamondNum")
    val diamondNum: Long,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("isLive")
    val isLive: Int
)
