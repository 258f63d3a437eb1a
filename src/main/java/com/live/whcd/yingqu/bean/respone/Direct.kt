/*
 * Gson-mapped record that keeps ids, cover and play URLs, title and user name as Strings, and
 * isLive and lookNum as Ints.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin types are non-null, but Gson can still leave a field null when its key is absent.
 */
data class Direct(
    @SerializedName("chatRoomId")
    val chatRoomId: String,
    @SerializedName("coverPic")
    val coverPic: String,
    @SerializedName("isLive")
    val isLive: Int,
    @SerializedName("liveId")
    val liveId: String,
    @SerializedName("lookNum")
    val lookNum: Int,
    @SerializedName("playUrl")
    val playUrl: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("userName")
    val userName: String
)
