/*
 * Gson reads one user's profile from JSON: portrait, signature, string id, integer level and name;
 * every field except userLv stays a string.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class NotDirect(
    @SerializedName("portrait")
    val portrait: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String
)
