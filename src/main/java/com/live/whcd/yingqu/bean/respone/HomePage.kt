/*
 * Gson reads the popular array from JSON into a Popular list.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class HomePage(
    @SerializedName("popular")
    val popular: List<Popular>
)
