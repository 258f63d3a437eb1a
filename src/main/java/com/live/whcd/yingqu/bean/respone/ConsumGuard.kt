/*
 * Gson-mapped row in which num is read as a Double, diamondNum as an Int, and time stays an
 * unparsed String.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class ConsumGuard(
    @SerializedName("diamondNum")
    val diamondNum: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("num")
    val num: Double,
    @SerializedName("time")
    val time: String
)
