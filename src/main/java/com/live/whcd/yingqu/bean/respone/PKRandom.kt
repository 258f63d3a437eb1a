package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 *  pk对象 随机获取
 */
data class PKRandom(
    //主播ID
    @SerializedName("anchorId")
    val anchorId: String,

    //绑定的腾讯im群ID
    @SerializedName("IMGroupId")
    val iMGroupId: String,

    //用户昵称
    @SerializedName("nickName")
    val nickName: String,

    //用户头像
    @SerializedName("portrait")
    val portrait: String,

    //用户ID
    @SerializedName("userId")
    val userId: String,

    //直播播放地址
    @SerializedName("playUrl")
    val playUrl: String

)
