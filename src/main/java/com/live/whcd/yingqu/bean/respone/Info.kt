/*
 * Holds one anchor's live-room profile as parsed by Gson, mapping the capitalized JSON key
 * ImGroupId onto imGroupId.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Info(
    val anchorId: String,
    @SerializedName("ImGroupId")
    val imGroupId: String,
    val isLive: Int,
    val liveId: String,
    val nickName: String,
    val playUrl: String,
    val portrait: String,
    val signature: String,
    val userId: String,
    val userLv: Int
)
