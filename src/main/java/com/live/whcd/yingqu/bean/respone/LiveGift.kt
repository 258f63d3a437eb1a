/*
 * Gson-parsed gift entry whose JSON keys match its property names; it implements Serializable so
 * it can go through Java serialization.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because giftNum and comboNum are var, changing them after parsing also changes equals and
 * hashCode.
 */
data class LiveGift(
        @SerializedName("giftId") val giftId: String,
        @SerializedName("giftName") val giftName: String,
        @SerializedName("giftPic") val giftPic: String,
        @SerializedName("giftType") val giftType: Int,
        @SerializedName("giftNum") var giftNum: Int,
        @SerializedName("comboNum") var comboNum: Int,
        @SerializedName("gold") val gold: Int) : Serializable
