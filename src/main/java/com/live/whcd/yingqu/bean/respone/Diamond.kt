/*
 * Gson-mapped item with a String id and two Int amounts, diamondNum and price.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Diamond(
    @SerializedName("diamondId")
    val diamondId: String,
    @SerializedName("diamondNum")
    val diamondNum: Int,
    @SerializedName("price")
    val price: Int
)
