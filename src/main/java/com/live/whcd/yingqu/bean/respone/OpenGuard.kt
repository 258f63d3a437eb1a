/*
 * Gson reads the "guard" array as GuardItem entries, an element type that differs from the Guard
 * list MyGuard uses.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class OpenGuard(
    @SerializedName("guard")
    val guard: List<GuardItem>
)
