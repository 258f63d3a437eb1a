/*
 * Gson fills this from a "list" JSON array of RankInfo entries.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class Rank(
    @SerializedName("list")
    val list: List<RankInfo>
)
