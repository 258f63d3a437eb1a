/*
 * Gson reads the "diamond" JSON array into this list of Diamond entries, keeping their order.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class MoneyRecharge(
    @SerializedName("diamond")
    val diamond: List<Diamond>
)
