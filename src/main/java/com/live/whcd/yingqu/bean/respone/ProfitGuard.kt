/*
 * Gson fills this from the response's "guard" JSON array of GiftGuard entries.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class ProfitGuard(
    @SerializedName("guard")
    val guard: List<GiftGuard>
)
