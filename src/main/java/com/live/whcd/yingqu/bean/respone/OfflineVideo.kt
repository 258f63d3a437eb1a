/*
 * Gson reads the single Video object found under the "video" key of the response.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class OfflineVideo(
    @SerializedName("video")
    val video: Video
)
