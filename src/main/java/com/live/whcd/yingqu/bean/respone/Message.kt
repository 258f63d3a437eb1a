/*
 * Gson fills this with one message's text, id and time, each kept as a plain string.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("context")
    val context: String,
    @SerializedName("messageId")
    val messageId: String,
    @SerializedName("time")
    val time: String
)
