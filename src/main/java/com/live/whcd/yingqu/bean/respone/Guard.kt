/*
 * Gson fills each field from its JSON key; isInvisible is held as a plain Int and userId as a
 * String, with no conversion.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Guard(
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("isInvisible")
    val isInvisible: Int,
    @SerializedName("userId")
    val userId: String
)
