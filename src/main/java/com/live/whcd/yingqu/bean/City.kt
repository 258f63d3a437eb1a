/*
 * Holds one city parsed by Gson: its name and its list of area strings.
 */
package com.live.whcd.yingqu.bean

import com.google.gson.annotations.SerializedName

data class City(@SerializedName("area") val area: List<String>,
                @SerializedName("name") val name: String)
