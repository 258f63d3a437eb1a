/*
 * Gson-parsed ranking response that wraps one JSON "list" array of LiveRankInfo.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class LiveRank(
        @SerializedName("list") val list: List<LiveRankInfo>
)
