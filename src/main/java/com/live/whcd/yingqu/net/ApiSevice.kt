/*
 * Declares the app's server API for Retrofit. Every call is a POST whose arguments travel as URL
 * query parameters. Each call returns an RxJava Observable of the shared BaseResponse envelope,
 * and the subscriber interprets its status and data. Several methods hit the same path and differ
 * only in a defaulted type argument. For example, follow sends type=1 and unFollow sends type=2 to
 * first/follow, and followLive, followVideo and followTrends send 1, 2 and 3 to info/followList.
 * Login and fastLogin share basic/login with type 0 and 1. The entries of a @QueryMap are sent
 * alongside the named @Query values, so search sends search plus every entry of its map.
 */
package com.live.whcd.yingqu.net

import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiSevice {
    // 投诉建议
    @POST("info/opinion")
    fun feedBack(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 账号登录
    @POST("basic/login")
    fun login(
            @Query("phone") phone: String,
            @Query("password") password: String,
            @Query("type") type: Int = 0,
            @Query("code") code: Int = 0): Observable<BaseResponse>

    // 获取首页轮播
    @POST("first/bannerList")
    fun getBanner(): Observable<BaseResponse>

    // 获取IM用户信息密码
    @POST("basic/getIMUserId")
    fun getIMUserId(@Query("equipmentId") deviceId: String): Observable<BaseResponse>

    // 获取用户签名
    @POST("basic/getUserSign")
    fun getUserSign(@Query("userId") userId: String): Observable<BaseResponse>

    // 发送短信验证码
    @POST("basic/verify")
    fun getVerify(@Query("phone") phone: String, @Query("type") type: Int): Observable<BaseResponse>

    // 注册
    @POST("basic/register")
    fun register(
            @Query("phone") phone: String,
            @Query("code") code: String,
            @Query("password") password: String,
            @Query("twoPassword") surePwd: String
    ): Observable<BaseResponse>

    // 修改密码
    @POST("basic/updatePassword")
    fun modifyPassword(
            @Query("phone") phone: String,
            @Query("code") code: String,
            @Query("password") password: String,
            @Query("twoPassword") surePwd: String): Observable<BaseResponse>

    // 用户信息
    @POST("info/userInfo")
    fun userInfo(): Observable<BaseResponse>

    // QQ登录
    @POST("basic/qqLogin")
    fun qqLogin(@Query("openId") uid: String,
                @Query("nickName") nickName: String,
                @Query("pic") pic: String)
            : Observable<BaseResponse>

    // 微信登录
    @POST("basic/wxLogin")
    fun wxLogin(@Query("wxOpenId") uid: String, @Query("nickName") nickName: String,
                @Query("pic") pic: String): Observable<BaseResponse>

    // 绑定手机号
    @POST("basic/bindingPhone")
    fun bandPhone(
            @Query("phone") phone: String,
            @Query("code") code: String
    ): Observable<BaseResponse>

    // 快速登录
    @POST("basic/login")
    fun fastLogin(
            @Query("phone") phone: String,
            @Query("code") code: String,
            @Query("password") password: String = "",
            @Query("type") type: Int = 1
    ): Observable<BaseResponse>

    // 主播后台-申请成为主播
    @POST("anchor/anchorApply")
    fun anchorApply(
            @Query("name") name: String,
            @Query("phone") phone: String,
            @Query("idCard") idCard: String,
            @Query("idFront") idFront: String,
            @Query("idBack") idBack: String,
            @Query("photo") photo: String): Observable<BaseResponse>


    // 首页-推荐
    @POST("first/recommend")
    fun recommend(): Observable<BaseResponse>


    // 首页-热门
    @POST("first/popular")
    fun popularLive(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 首页-搜索
    @POST("first/search")
    fun search(@Query("search") search: String, @QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 关注
    @POST("first/follow")
    fun follow(
            @Query("userId") userId: String,
            @Query("type") type: Int = 1 // type 1-关注，2-取消关注
    ): Observable<BaseResponse>

    // 取消关注
    @POST("first/follow")
    fun unFollow(
            @Query("userId") userId: String,
            @Query("type") type: Int = 2 // type 1-关注，2-取消关注
    ): Observable<BaseResponse>

    // 榜单
    @POST("first/rankList")
    fun rankList(@Query("state") state: Int, @Query("type") type: Int): Observable<BaseResponse>

    // 主播的个人主页
    @POST("info/homepage")
    fun homepage(@Query("userId") userId: String, @Query("type") type: Int): Observable<BaseResponse>

    // 用户充值页-充值
    @POST("info/recharge")
    fun recharge(
            @Query("diamondId") diamondId: String, @Query("payMethod") payMethod: Int): Observable<BaseResponse>

    // 用户充值页-获取充值列表
    @POST("info/diamondList")
    fun diamondList(): Observable<BaseResponse>

    // 首页-获取系统消息
    @POST("first/message")
    fun systemMessage(@QueryMap params: Map<String, Any>): Observable<BaseResponse>


    /**
     * 用户
     */
    // 我的直播-关注
    @POST("info/followList")
    fun followLive(@QueryMap params: Map<String, Any>, @Query("type") type: Int = 1): Observable<BaseResponse>

    // 我的直播-关注主播的短视频
    @POST("info/followList")
    fun followVideo(@QueryMap params: Map<String, Any>, @Query("type") type: Int = 2): Observable<BaseResponse>

    // 我的直播-关注主播的动态
    @POST("info/followList")
    fun followTrends(@QueryMap params: Map<String, Any>, @Query("type") type: Int = 3): Observable<BaseResponse>

    // 我的-粉丝
    @POST("info/fansList")
    fun fansList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 我的-消费明细
    @POST("info/purchaseHistory")
    fun purchaseHistory(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 我的-充值明细
    @POST("info/rechargeList")
    fun rechargeList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 我的-编辑资料
    @POST("info/updateUserInfo")
    fun updateUserInfo(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 我的-帮助
    @POST("info/wordHelp")
    fun wordHelp(): Observable<BaseResponse>

    // 我的-黑名单列表
    @POST("info/blacklist")
    fun blacklist(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 我的-获取协议
    @POST("info/agreement")
    fun agreement(@Query("type") type: Int): Observable<BaseResponse>

    // 用户的个人主页视频动态
    @POST("info/homepage")
    fun homepageVideoTrends(@Query("userId") userId: String, @QueryMap params: Map<String, Any>,
                            @Query("type") type: Int = 3)
            : Observable<BaseResponse>

    // 用户个人主页动态
    @POST("info/homepage")
    fun homepageTrends(@Query("userId") userId: String, @QueryMap params: Map<String, Any>,
                       @Query("type") type: Int = 2)
            : Observable<BaseResponse>

    // 神秘人模式 开启/关闭
    @POST("info/installMen")
    fun installMen(@Query("type") type: Int): Observable<BaseResponse>

    // 用户拉黑/取消拉黑
    @POST("info/pullBlack")
    fun pullBlack(@Query("userId") userId: String, @Query("type") type: Int): Observable<BaseResponse>

    // 更换手机号
    @POST("info/updatePhone")
    fun updatePhone(@Query("phone") phone: String,
                    @Query("code") code: String): Observable<BaseResponse>

    // 佩戴/取消徽章
    @POST("info/wearOrCancel")
    fun wearOrCancel(@Query("grade") grade: Int, @Query("state") state: Int, @Query("type") type: Int): Observable<BaseResponse>

    /**
     * 主播对用户
     */
    // 主播获取直播流和播放地址
    @POST("anchor/getLive")
    fun getLive(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    // 获取直播详细
    @POST("anchor/getLiveDet")
    fun getLiveDet(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    // 房间观众
    @POST("anchor/userList")
    fun userList(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    // 获取贡献榜列表
    @POST("anchor/contributionList")
    fun contributionList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 上传短视频
    @POST("anchor/uploadVideo")
    fun uploadVideo(@Query("content") content: String): Observable<BaseResponse>

    // 修改短视频状态为离线
    @POST("anchor/offlineVideo")
    fun offlineVideo(): Observable<BaseResponse>

    // 删除我的视频
    @POST("anchor/deleteVideoId")
    fun deleteVideoId(@Query("videoId") videoId: String): Observable<BaseResponse>

    // 主播收入记录
    @POST("anchor/income")
    fun income(@Query("type") type: Int, @QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 用户送给主播礼物
    @POST("anchor/giveGift")
    fun giveGift(@Query("giftId") giftId: String, @Query("num") num: Int, @Query("anchorId") anchorId: String): Observable<BaseResponse>

    // 热门动态
    @POST("anchor/hotTrends")
    fun hotTrends(@QueryMap params: Map<String, Any>, @Query("type") type: Int = 1): Observable<BaseResponse>

    // 热门视频动态
    @POST("anchor/hotTrends")
    fun hotTrendsVideo(@QueryMap params: Map<String, Any>, @Query("type") type: Int = 2): Observable<BaseResponse>

    // 获取邀请主播列表
    @POST("anchor/inviteAnchorList")
    fun inviteAnchorList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 匹配主播
    @POST("anchor/mateAnchor")
    fun mateAnchor(): Observable<BaseResponse>

    // 取消匹配
    @POST("anchor/stopMate")
    fun stopMate(): Observable<BaseResponse>

    // 发布动态
    @POST("anchor/releaseDynamic")
    fun putDynamics(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    // 申请PK
    @POST("anchor/pkStart")
    fun pkStart(@Query("anchorId") anchorId: String, @Query("otherAnchorId") otherAnchorId: String): Observable<BaseResponse>

    // 停止pk
    @POST("anchor/stopPk")
    fun stopPk():Observable<BaseResponse>

    // 删除动态
    @POST("anchor/deleteDynamic")
    fun deleteDynamic(@Query("dynamic") dynamic: String): Observable<BaseResponse>

    // 动态点赞
    @POST("anchor/goodDynamic")
    fun goodDynamic(@Query("dynamic") dynamicId: String, @Query("type") type: Int): Observable<BaseResponse>

    // 更新主播时间
    @POST("anchor/updateTime")
    fun updateTime(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    // 获取守护配置
    @POST("anchor/guardConfig")
    fun guardConfig(): Observable<BaseResponse>

    // 开通守护
    @POST("anchor/guard")
    fun openGuard(@Query("anchorId") anchorId: String, @Query("guardId") guardId: String):Observable<BaseResponse>

    // 获取主播的守护
    @POST("anchor/myGuard")
    fun myGuard(@Query("anchorId") anchorId: String,@QueryMap params: Map<String, Any>):Observable<BaseResponse>

    // 粉丝礼物记录
    @POST("anchor/fansGift")
    fun fansGift(@Query("userId") userId: String,@Query("type") type: Int):Observable<BaseResponse>

    // 举报动态
    @POST("anchor/reportDynamic")
    fun reportDynamic(@Query("beReportId") beReportId: String,
                      @Query("reason") reason: String,
                      @Query("type") type: Int
    ):Observable<BaseResponse>

    // 获取贵族的配置
    @POST("anchor/nobleConfig")
    fun nobleConfig(@Query("type") type:Int):Observable<BaseResponse>

    // 开通贵族
    @POST("anchor/openNoble")
    fun openNoble(
            @Query("nobleId") nobleId: String,
            @Query("month") month: Int
    ):Observable<BaseResponse>

    // 关闭直播
    @POST("anchor/openDirect")
    fun closeDirect(@Query("type") type: Int = 2):Observable<BaseResponse>

    // 开播
    @POST("anchor/openDirect")
    fun openDirect(@Query("title")title:String,@Query("coverPic")coverPic:String, @Query("type") type: Int = 1):Observable<BaseResponse>
}
