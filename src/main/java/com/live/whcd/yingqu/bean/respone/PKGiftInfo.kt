package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * pk礼物信息
 */
data class PKGiftInfo(
    //参与者ID
    @SerializedName("anchorId")
    val anchorId: String,
    //参与者获得pk点数
    @SerializedName("pkPoint")
    val pkPoint: Long
)
