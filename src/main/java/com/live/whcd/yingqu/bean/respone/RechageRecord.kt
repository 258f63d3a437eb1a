package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * An absent "rechargeList" key yields null here despite the non-null declared type.
 */
data class RechageRecord(
    @SerializedName("rechargeList")
    val rechargeList: List<Recharge>
)
