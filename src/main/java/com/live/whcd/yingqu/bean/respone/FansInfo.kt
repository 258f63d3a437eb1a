/*
 * Wraps the JSON fans array as a list of Fan objects.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class FansInfo (
    @SerializedName("fans")
    val fans : List<Fan>

)
