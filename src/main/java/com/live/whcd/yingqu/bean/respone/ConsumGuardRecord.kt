/*
 * Gson response wrapper for ConsumGuard rows read from the "guard" key.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class ConsumGuardRecord(
    @SerializedName("guard")
    val guard: List<ConsumGuard>
)
