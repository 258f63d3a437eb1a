/*
 * Holds the state of a PK match between two anchors, parsed from JSON. Each side's id, portrait,
 * name and progress sit in paired one and two fields.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills each field from its SerializedName key. Serializable lets the object travel as an
 * Intent or Bundle extra, and times stay raw strings for callers to parse.
 */
data class AnchorPkInfos(
    @SerializedName("oneAnchorId")
    val oneAnchorId: String,
    @SerializedName("onePortrait")
    val onePortrait: String,
    @SerializedName("oneProgress")
    val oneProgress: Int,
    @SerializedName("oneUserName")
    val oneUserName: String,
    @SerializedName("pkEndTime")
    val pkEndTime: String,
    @SerializedName("pkStartTime")
    val pkStartTime: String,
    @SerializedName("punishEndTime")
    val punishEndTime: String,
    @SerializedName("punishStartTime")
    val punishStartTime: String,
    @SerializedName("totalImGroupId")
    val totalImGroupId: String,
    @SerializedName("twoAnchorId")
    val twoAnchorId: String,
    @SerializedName("twoPortrait")
    val twoPortrait: String,
    @SerializedName("twoProgress")
    val twoProgress: Int,
    @SerializedName("twoUserName")
    val twoUserName: String
) : Serializable
