/*
 * Gson wrapper that reads one Gift list from any of four keys.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * Gson reads "data" or any alternate name; if several are present, the last one wins.
 */
data class ConsumRecord(
    @SerializedName(value = "data", alternate = ["gift", "guard", "noble"])
    val gift: List<Gift>
)
