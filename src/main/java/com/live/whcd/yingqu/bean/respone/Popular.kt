/*
 * Holds one live-stream entry parsed from JSON by Gson, and PopularLive carries a list of these
 * under its "popular" key.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each property from the key in its SerializedName, so a property can be renamed but
 * changing a key breaks the mapping; lookNum arrives as a String and must be parsed before numeric
 * use.
 */
data class Popular(
    //主播ID
    @SerializedName("anchorId")
    val anchorId: String,
    //直播封面
    @SerializedName("coverPic")
    val coverPic: String,
    //直播ID
    @SerializedName("liveId")
    val liveId: String,
    //观看人数
    @SerializedName("lookNum")
    val lookNum: String,
    //主播昵称
    @SerializedName("nickName")
    val nickName: String,
    //是否正在直播 0否，1是
    @SerializedName("isLive")
    val isLive: Int,
    //是否推荐 0否，1是
    @SerializedName("isRecommend")
    val isRecommend: Int,
    @SerializedName("title")
    val title: String
)
