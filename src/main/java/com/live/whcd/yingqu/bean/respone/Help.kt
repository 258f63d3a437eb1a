/*
 * Wraps the info array from JSON as a list of HelpInfo entries.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Help(
    @SerializedName("info")
    val info: List<HelpInfo>
)
