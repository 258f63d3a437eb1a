/*
 * Gson fills the Dynamic list from a "data", "dynamic" or "video" JSON key.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Trends(
    @SerializedName(value = "data", alternate = arrayOf("dynamic", "video"))
    val dynamic: List<Dynamic>
)
