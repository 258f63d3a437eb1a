/*
 * Pairs an IM user id with its signature string, both read from JSON by Gson.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class UserSign(
    @SerializedName("imUserId")
    val imUserId: String,
    @SerializedName("userSign")
    val userSign: String
)
