/*
 * Gson response wrapper holding the list read from the "banner" JSON key.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class BannerData(
    @SerializedName("banner")
    val banner: List<Banner>
)
