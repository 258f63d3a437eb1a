/*
 * Gson response wrapper for BlackUser entries read from the "list" key.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Blacklist(
    @SerializedName("list")
    val list: List<BlackUser>
)
