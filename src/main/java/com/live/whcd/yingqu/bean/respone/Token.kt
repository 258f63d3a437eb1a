/*
 * Gson reads the "token" string and the "isPhone" integer from JSON.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("token")
    val token: String,
    @SerializedName("isPhone")
    val isPhone: Int
)
