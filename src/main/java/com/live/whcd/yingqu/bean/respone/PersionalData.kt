package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  获取主播详情 结果bean
 */
data class PersionalData(
    @SerializedName("fans")
    val fans: Int,
    @SerializedName("isFans")  // 是否关注   1关注  2未关注
    var isFans: Int,
    @SerializedName("follow")  // 是否直播   1直播  2没有
    var follow: Int,
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("info")
    val info: UInfo,
    @SerializedName("isDirect")
    val isDirect: Int,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("userUid")  // 房间号
    val userUid: String
) : Serializable
