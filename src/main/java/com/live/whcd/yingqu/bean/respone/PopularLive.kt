package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * 推荐主播列表
 */
data class PopularLive(
    @SerializedName("popular")
    val popular: List<Popular>
)
