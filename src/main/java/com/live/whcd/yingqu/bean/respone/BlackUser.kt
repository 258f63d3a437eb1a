/*
 * Gson-mapped list entry with four String fields, each read from the JSON key of the same name.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class BlackUser(
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("userId")
    val userId: String
)
