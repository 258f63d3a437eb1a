package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * pk邀请
 */
class PKInvitation(
    @SerializedName("list")
    val datas: List<PKRandom>
)
