/*
 * Gson reads a count and a Guard list from the response; nothing here ties count to the list's
 * size.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class MyGuard(
    @SerializedName("count")
    val count: Int,
    @SerializedName("guard")
    val guard: List<Guard>
)
