/*
 * Gson fills this from the response's "message" JSON array of Message items.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class SystemMessage(
    @SerializedName("message")
    val message: List<Message>
)
