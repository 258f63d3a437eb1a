/*
 * Gson fills this from the response's "gift" JSON array of GiftData items.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class ProfitGift(
    @SerializedName("gift")
    val gift: List<GiftData>
)
