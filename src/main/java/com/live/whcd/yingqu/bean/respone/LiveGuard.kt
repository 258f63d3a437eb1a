/*
 * Gson-parsed guard response holding a count plus a list of Guard entries.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class LiveGuard(
        @SerializedName("count") val count: Int,
        @SerializedName("guard") val guard: List<Guard>)
