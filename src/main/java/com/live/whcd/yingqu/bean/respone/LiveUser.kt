/*
 * Gson-parsed response with a User list and a separate Long allNum.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName

data class LiveUser(
        @SerializedName("userList") val userList: List<User>,
        @SerializedName("allNum") val allNum: Long)
