/*
 * Holds the JSON direct and notDirect arrays as lists of Direct and NotDirect.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class FollowLive (
    @SerializedName("direct") val direct : List<Direct>,
    @SerializedName("notDirect") val notDirect : List<NotDirect>
)
