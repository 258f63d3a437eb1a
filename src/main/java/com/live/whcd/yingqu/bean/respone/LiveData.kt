/*
 * Holds a live room's state as Gson parses it from a response: anchor and viewer ids, diamond and
 * gold counts, gifts, guard and noble data, server time and an optional PK section. Every property
 * names its JSON key through SerializedName, so Kotlin properties can be renamed freely, but
 * changing an annotation value breaks parsing. Java serialization of an instance also needs the
 * runtime list behind giftList, its LiveGift elements and any non-null AnchorPkInfos to be
 * Serializable.
 */
package com.live.whcd.yingqu.bean.respone

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson can create instances without running this constructor, so non-null types such as content or
 * title may still hold null when a key is missing. Only pkInfo is declared nullable. Because pic
 * is typed Any, it holds whatever JSON shape arrives, such as a string, a map or a list.
 */
data class LiveData(
        @SerializedName("anchorId")
        val anchorId: String,


        @SerializedName("content")
        val content: String,
        /**
         * 主播钻石
         */
        @SerializedName("diamondNum")
        val diamondNum: Int,
        /**
         * 用户剩余钻石
         */
        @SerializedName("diamondNumUser")
        val diamondNumUser: Int,
        @SerializedName("getUrl")
        val getUrl: String,
        @SerializedName("giftList")
        val giftList: List<LiveGift>,
        @SerializedName("gold")
        val gold: Long,
        /**
         * 守护数量
         */
        @SerializedName("guardNum")
        val guardNum: Int,

                /**
                 * 贵族等级
                 */
                @SerializedName("nobleLv")
                val nobleLv: Int,


                @SerializedName("guardTime")
                val guardTime: Int,
                @SerializedName("personNum")
                val personNum:  Long,
                /**
                 * 服务器时间
                 */
                @SerializedName("nowTime")
                val nowTime: Long,

                /**
                 * 房主imgroupId
                 */
                @SerializedName("ImGroupId")
                val imGroupId: String,
                /**
                 * int
                 * 0未关注
                 * 1已关注
                 * 2无效
                 */
                @SerializedName("isFollow")
                val isFollow: Int,
                /**
                 * int  0表示不是贵族 1表示是贵族
                 */
                @SerializedName("isNoble")
                val isNoble: Int,
                @SerializedName("listNum")
                val listNum: Int,
                @SerializedName("liveId")
                val liveId: String,

                /**
                 * 观看列表数量
                 */
                @SerializedName("lookNum")
                val lookNum: Int,
                @SerializedName("pic")
                val pic: Any,
        @SerializedName("roomNo")
        val roomNo: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("userId")
        val userId: String,
        @SerializedName("pkInfo")
        val pkInfo: AnchorPkInfos?,
        @SerializedName("userName")
        val userName: String
) : Serializable
