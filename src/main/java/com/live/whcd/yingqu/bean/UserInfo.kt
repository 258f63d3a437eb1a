package com.live.whcd.yingqu.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description: 用户信息的model
 */
data class UserInfo(
    @SerializedName("age")
    val age: Int,
    @SerializedName("constellation")
    val constellation: String,
    @SerializedName("emotionalState")
    val emotionalState: Int,
    @SerializedName("fans")
    val fans: Int,
    @SerializedName("follow")
    val follow: Int,
    @SerializedName("isGuard")
    var isGuard: Int,
    @SerializedName("hometown")
    val hometown: String,
    @SerializedName("isAnchor")
    var isAnchor: Int,
    @SerializedName("isInvisible")
    var isInvisible: Int,
    @SerializedName("myMoney")
    var myMoney: Int,
    @SerializedName("needExp")
    val needExp: Int,
    @SerializedName("nobleLv")
    val nobleLv: Int,
    @SerializedName("nowExp")
    val nowExp: Int,
    @SerializedName("state")
    var state: Int,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("portrait")
    var portrait: String,
    @SerializedName("profession")
    val profession: String,
    @SerializedName("totalImGroupId")
    val totalImGroupId: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("supportNum")
    val supportNum: Int,
    @SerializedName("totalMoney")
    val totalMoney: Long,
    @SerializedName("anchorIncome")
    val anchorIncome: Long,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("nobleMedal")
    val nobleMedal: Int,
    @SerializedName("car")
    val car: Int,
    @SerializedName("headFrame")
    val headFrame: Int,
    @SerializedName("designationCard")
    val designationCard: Int,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("userUid")
    val userUid: String
)
