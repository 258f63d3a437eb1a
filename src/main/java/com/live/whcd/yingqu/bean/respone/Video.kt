/*
 * Describes one video entry that Gson reads from JSON.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * createTime is kept as the raw JSON String and is not parsed into a date here.
 */
data class Video(
    @SerializedName("content")
    val content: String,

    @SerializedName("createTime")
    val createTime: String,

    @SerializedName("videoId")
    val videoId: String
)
