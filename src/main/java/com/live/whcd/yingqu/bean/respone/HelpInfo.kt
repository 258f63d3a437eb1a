/*
 * One help entry Gson reads from JSON: its title and content strings.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class HelpInfo(
    @SerializedName("content")
    val content: String,
    @SerializedName("title")
    val title: String
)
