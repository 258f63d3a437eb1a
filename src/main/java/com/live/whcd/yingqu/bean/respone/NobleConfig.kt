/*
 * Gson reads the "noble" JSON array into Noble entries, one per element, keeping their order.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class NobleConfig(
    @SerializedName("noble")
    val noble: List<Noble>
)
