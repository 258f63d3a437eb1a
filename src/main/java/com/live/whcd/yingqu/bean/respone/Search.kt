package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * Gson bypasses the constructor, so "info" can be null when the key is missing.
 */
data class Search(
    @SerializedName("info")
    val info: List<Info>
)
