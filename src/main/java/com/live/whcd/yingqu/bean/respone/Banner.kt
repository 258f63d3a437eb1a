/*
 * Describes one banner entry parsed from JSON by Gson.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

/**
 * Unlike AnchorPkInfos, this class is not Serializable, so it cannot be put into a Bundle as a
 * Serializable extra.
 */
data class Banner(

    @SerializedName("pic")
    val pic: String,
    @SerializedName("relationPage")
    val relationPage: Int,
    @SerializedName("bannerId")
    val bannerId: String,
    @SerializedName("relationUrl")
    val relationUrl: String
)
