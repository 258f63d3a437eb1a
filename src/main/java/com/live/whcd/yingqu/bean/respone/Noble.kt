/*
 * Gson reads one noble entry from JSON: its integer grade, a string id, and four separate diamond
 * amounts under the keys one, third, six and twelve.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Noble(
    @SerializedName("grade")
    val grade: Int,
    @SerializedName("nobleId")
    val nobleId: String,
    @SerializedName("oneDiamond")
    val oneDiamond: Int,
    @SerializedName("sixDiamond")
    val sixDiamond: Int,
    @SerializedName("thirdDiamond")
    val thirdDiamond: Int,
    @SerializedName("twelveDiamond")
    val twelveDiamond: Int
)
