/*
 * Gson reads a liveCode and an rtmpUrl from the response and keeps both as plain strings.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class OpenLive(
    @SerializedName("liveCode")
    val liveCode: String,
    @SerializedName("rtmpUrl")
    val rtmpUrl: String
)
