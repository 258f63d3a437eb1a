/*
 * Carries a user's profile fields, which Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so instances can be written with Java object serialization.
 */
data class UInfo(

    @SerializedName("age")
    val age: Int,
    @SerializedName("emotionalState")
    val emotionalState: Int,
    @SerializedName("hometown")
    val hometown: String,
    @SerializedName("profession")
    val profession: String,
    @SerializedName("uid")
    val uid: String
) : Serializable
