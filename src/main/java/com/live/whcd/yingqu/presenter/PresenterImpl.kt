/*
 * Wraps the app's server requests, one presenter method per call. Each method builds a request
 * through getSevice() and hands it to setObservable from BasePresenter, always with the field type
 * as the last argument. A method passes either a fixed message, the shared defMsg, or no message,
 * so two forms of setObservable are in use. Passwords are MD5 hex-hashed before they reach the
 * service. Because type and defMsg live on the instance, each value set by one call carries over
 * into later calls.
 */
package com.live.whcd.yingqu.presenter

import com.hx.project_kotlin.presenter.BasePresenter
import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.ViewInterface
import com.umeng.socialize.sina.helper.MD5

/**
 * One instance can be reused for many requests; the only state it keeps between them is type and
 * defMsg.
 */
class PresenterImpl(viewInterface: ViewInterface) : BasePresenter(viewInterface) {
    /**
     * The tag for every request. It starts at 0 and keeps its value until setType changes it.
     */
    var type = 0;
    /**
     * Read by several methods. login, weChatLogin, qqLogin, updateUserInfo, feedBack, openGuard
     * and deleteVideoId overwrite it, and nothing resets it. For example, wordHelp called after
     * deleteVideoId passes 正在删除... rather than 加载中....
     */
    var defMsg="加载中..."
    /**
     * Returns this so the tag can be chained: presenter.setType(2).getBanner() sends the banner
     * request tagged 2.
     */
    fun setType(type: Int): PresenterImpl {
        this.type = type
        return this
    }

    /**
     * 获取验证码
     */
    fun getVerify(phone: String, type: Int) {
        // The parameter type shadows the field, so it goes to the service while this.type is the
        // tag. After setType(5), getVerify(phone, 1) sends 1 and tags the request 5.
        setObservable("正在获取...", getSevice().getVerify(phone, type), this.type)
    }

    /**
     * 佩戴 卸下 勋章
     */
    fun wearOrCancel(grade: Int,state:Int, type: Int) {
        // grade, state and the type argument go to the service unchanged; the tag is still the
        // field.
        setObservable("正在获取...", getSevice().wearOrCancel(grade, state,type), this.type)
    }

    /**
     * 神秘人模式 开启/关闭
     */
    fun installMen(type:Int){
        setObservable("正在设置...", getSevice().installMen(type), this.type)
    }

    /**
     * 设置手机号
     */
    fun bandPhone(phone: String, code: String) {
        // No parameter is named type here, so plain type means the field, the same value this.type
        // gives elsewhere.
        setObservable("正在提交...", getSevice().bandPhone(phone, code), type)
    }

    /**
     * 更换手机号
     */
    fun updatePhone(phone: String, code: String) {
        setObservable("正在提交...", getSevice().updatePhone(phone, code), type)
    }

    /**
     * 查询粉丝团礼物接口
     */
    fun fansGift(userId: String,type:Int) {
        // Uses the form without a message string. The type argument is sent, and this.type is the
        // tag.
        setObservable(getSevice().fansGift(userId,type), this.type)
    }


    /**
     * 修改密码
     */
    fun modifyPassword(phone: String, code: String, password: String, surePwd: String) {
        // Each password is hashed on its own, so the service gets two hex digests and never the
        // plain text. Equal inputs give equal digests, so the two can still be compared.
        val pwd = MD5.hexdigest(password)
        val sPwd = MD5.hexdigest(surePwd)
        setObservable("正在提交...", getSevice().modifyPassword(phone, code, pwd, sPwd), type)
    }

    /**
     * 注册
     */
    fun register(phone: String, code: String, password: String, surePwd: String) {
        // Same hashing as modifyPassword before the registration request is built.
        val pwd = MD5.hexdigest(password)
        val sPwd = MD5.hexdigest(surePwd)
        setObservable("正在注册...", getSevice().register(phone, code, pwd, sPwd), type)
    }

    /**
     * 登录
     */
    fun login(phone: String, password: String) {
        // defMsg is set before it is used and keeps this text for any later method that reads it.
        defMsg = "登录中..."
        val md5 = MD5.hexdigest(password)
        setObservable(defMsg, getSevice().login(phone, md5), type)
    }

    /**
     * 贡献榜
     */
    fun rankList(state: Int, type: Int) {
        // state and the type parameter select the list on the service side; the tag comes from the
        // field.
        setObservable(getSevice().rankList(state, type), this.type)
    }

    /**
     * 微信登录    uid昵称头像
     */
    fun weChatLogin(uid: String, nikeName: String, pic: String) {
        // Shares the login text with login and qqLogin; the uid, nickname and picture are passed
        // through as given.
        defMsg = "登录中..."
        setObservable(defMsg, getSevice().wxLogin(uid, nikeName, pic), type)
    }

    /**
     * qq登录   uid昵称头像
     */
    fun qqLogin(uid: String, nikeName: String, pic: String) {
        defMsg = "登录中..."
        setObservable(defMsg, getSevice().qqLogin(uid, nikeName, pic), type)
    }

    /**
     * banner
     */
    fun getBanner() {
        // Takes no arguments besides the tag, so it can be called as soon as setType is done.
        setObservable(getSevice().getBanner(), type)
    }

    /**
     * 获取IM登录凭证
     */
    fun getIMUserId(deviceId: String) {
        setObservable(getSevice().getIMUserId(deviceId), type)
    }

    /**
     * 获取IM签名
     */
    fun getUserSign(userId: String) {
        setObservable(getSevice().getUserSign(userId), type)
    }

    /**
     * 关注 主播
     */
    fun follow(userId: String) {
        setObservable(getSevice().follow(userId), type)
    }

    /**
     * 取消关注 主播
     */
    fun unFollow(userId: String) {
        setObservable(getSevice().unFollow(userId), type)
    }

    /**
     * 获取流地址
     */
    fun getLive(anchorId: String) {
        setObservable(getSevice().getLive(anchorId), type)
    }

    /**
     * pk走我的id 对方id
     */
    fun pkStart(anchorId: String, otherAnchorId: String) {
        setObservable(getSevice().pkStart(anchorId, otherAnchorId), type)
    }

    /**
     * 主播端结束pk  请求
     */
    fun stopPk() {
        setObservable(getSevice().stopPk(), type)
    }

    /**
     * 关闭连麦
     */
    fun stopMate() {
        setObservable(getSevice().stopMate(), type)
    }

    /**
     * 邀请连麦成功返回主播列表
     */
    fun inviteAnchorList(params: Map<String, Any>) {
        // The params map goes to the service untouched; this class adds no keys.
        setObservable(getSevice().inviteAnchorList(params), type)
    }

    /**
     * 推流
     */
    fun updateTime(anchorId: String) {
        setObservable(getSevice().updateTime(anchorId), type)
    }

    /**
     * 在线人数 主播端调用
     */
    fun userList(anchorId: String) {
        setObservable(getSevice().userList(anchorId), type)
    }

    /**
     * 连麦条件检查
     */
    fun mateAnchor() {
        setObservable(getSevice().mateAnchor(), type)
    }

    /**
     * 首页直播
     */
    fun popularLive(params: Map<String, Any>) {
        setObservable(getSevice().popularLive(params), type)
    }

    /**
     * 热门视频动态
     */
    fun hotTrendsVideo(params: Map<String, Any>) {
        setObservable(getSevice().hotTrendsVideo(params), type)
    }

    /**
     * 热门动态
     */
    fun hotTrends(params: Map<String, Any>) {
        setObservable(getSevice().hotTrends(params), type)
    }

    /**
     * 我关注的主播
     */
    fun followLive(params: Map<String, Any>) {
        setObservable(getSevice().followLive(params), type)
    }

    /**
     * 短视频
     */
    fun followVideo(params: Map<String, Any>) {
        setObservable(getSevice().followVideo(params), type)
    }

    /**
     * 我关注的动态
     */
    fun followTrends(params: Map<String, Any>) {
        setObservable(getSevice().followTrends(params), type)
    }

    /**
     * 用户信息
     */
    fun getUserInfo() {
        setObservable(getSevice().userInfo(), type)
    }

    /**
     * 搜索
     */
    fun search(search: String, params: Map<String, Any>) {
        // The search term travels apart from the params map, so paging or filter keys stay in
        // params.
        setObservable(getSevice().search(search, params), type)
    }

    /**
     * 删除动态
     */
    fun deleteDynamic(dynamicId: String) {
        setObservable(getSevice().deleteDynamic(dynamicId), type)
    }

    /**
     * 修改用户信息
     */
    fun updateUserInfo(params: Map<String, Any>) {
        // Replaces defMsg, so a later wordHelp or diamondList shows this text too.
        defMsg = "提交中..."
        setObservable(defMsg, getSevice().updateUserInfo(params), type)
    }

    /**
     * 意见反馈
     */
    fun feedBack(params: Map<String, Any>) {
        defMsg = "提交中..."
        // Same message change as updateUserInfo, with the same carry-over into later calls.
        setObservable(defMsg, getSevice().feedBack(params), type)
    }

    /**
     * 充值记录
     */
    fun rechargeList(params: Map<String, Any>) {
        setObservable(getSevice().rechargeList(params), type)
    }

    /**
     * 消费记录
     */
    fun purchaseHistory(params: Map<String, Any>) {
        setObservable(getSevice().purchaseHistory(params), type)
    }

    /**
     * 粉丝列表
     */
    fun fansList(params: Map<String, Any>) {
        setObservable(getSevice().fansList(params), type)
    }

    /**
     * 帮助
     */
    fun wordHelp() {
        // Reads defMsg as it stands. On a new instance that is the initial text; otherwise it is
        // whatever the last overwriting method set.
        setObservable(defMsg, getSevice().wordHelp(), type)
    }

    /**
     * 充值中心金额
     */
    fun diamondList() {
        // Like wordHelp, its message depends on which method last changed defMsg.
        setObservable(defMsg, getSevice().diamondList(), type)
    }

    /**
     * 协议
     */
    fun agreement(type: Int) {
        // The type argument picks the document to fetch, and this.type is the tag; the message is
        // the current defMsg.
        setObservable(defMsg, getSevice().agreement(type), this.type)
    }


    /**
     * 贵族配置
     */
    fun nobleConfig(type: Int){
        // The type argument goes to the service, the field is the tag, and no message is passed.
        setObservable( getSevice().nobleConfig(type), this.type)
    }

    /**
     * 个人收益
     */
    fun income(type: Int,params:Map<String, Any>){
        // type and params both go to the service; the field type only tags the request.
        setObservable( getSevice().income(type,params), this.type)
    }

    /**
     * 守护列表
     */
    fun myGuard(anchorId: String,params:Map<String, Any>){
        setObservable( getSevice().myGuard(anchorId,params), this.type)
    }


    /**
     * 黑名单列表
     */
    fun blacklist(params:Map<String, Any>){
        setObservable( getSevice().blacklist(params), this.type)
    }

    /**
     * 开通贵族
     */
    fun openNoble(id: String,month:Int){
        // id and month are passed as given; month is an Int count with no range check in this
        // method.
        setObservable( getSevice().openNoble(id,month), this.type)
    }

    /**
     * 点赞 / 取消赞
     */
    fun goodDynamic(dynamicId: String,type:Int) {
        // The type argument tells the service which of the two actions to take; this.type only
        // tags the request.
        setObservable(getSevice().goodDynamic(dynamicId,type), this.type)
    }

    /**
     * 动态举报
     */
    fun reportDynamic(beReportId: String,reason: String,type: Int) {
        // The reported id, reason and type argument go to the service; the tag is the field.
        setObservable(getSevice().reportDynamic(beReportId,reason,type), this.type)
    }
    /**
     * 主页
     */
    fun homepage(userId: String,type:Int) {
        setObservable(getSevice().homepage(userId,type), this.type)
    }

    /**
     * 主页详情
     */
    fun homepageTrends(userId: String,params: Map<String, Any>) {
        setObservable(getSevice().homepageTrends(userId,params), type)
    }

    /**
     * 主页详情视频
     */
    fun homepageVideoTrends(userId: String,params: Map<String, Any>) {
        setObservable(getSevice().homepageVideoTrends(userId,params), type)
    }

    /**
     * 拉黑
     */
    fun pullBlack(userId: String,type:Int) {
        // Same shadowing pattern: the parameter goes to the service, the field is the tag.
        setObservable(getSevice().pullBlack(userId,type), this.type)
    }

    /**
     * 开播前信息
     */
    fun getLiveDet(anchorId: String) {
        setObservable(getSevice().getLiveDet(anchorId), type)
    }

    /**
     * 发动态
     */
    fun putDynamics(params: Map<String, Any>) {
        setObservable(getSevice().putDynamics(params), type)
    }

    /**
     * 系统消息
     */
    fun systemMessage(params: Map<String, Any>) {
        setObservable(getSevice().systemMessage(params), type)
    }

    /**
     * 开通直播
     */
    fun openDirect(title: String,coverPic:String) {
        // Title and cover picture string are passed unchanged, with no message.
        setObservable(getSevice().openDirect(title,coverPic), type)
    }
    /**
     * 关闭直播
     */
    fun closeDirect() {
        setObservable(getSevice().closeDirect(), type)
    }

    /**
     * 守护配置项
     */
    fun guardConfig() {
        setObservable(getSevice().guardConfig(), type)
    }

    /**
     * 充值
     */
    fun recharge(diamondId: String,payMethod:Int) {
        // diamondId and payMethod go straight to the service; the method itself does no
        // validation.
        setObservable(getSevice().recharge(diamondId,payMethod), type)
    }

    /**
     * 开通守护
     */
    fun openGuard(anchorId: String,guardId:String) {
        // Overwrites defMsg before using it, so the text stays for later callers that read defMsg.
        defMsg="提交中..."
        setObservable(defMsg,getSevice().openGuard(anchorId,guardId), type)
    }
    

    /**
     * 贡献列表
     */
    fun contributionList(params: Map<String, Any>) {
        setObservable(getSevice().contributionList(params), type)
    }

    /**
     *首页推荐
     */
    fun recommend() {
        setObservable(getSevice().recommend(), type)
    }

    /**
     *我的明日之星 视频列表
     */
    fun offlineVideo() {
        // Uses the current defMsg without setting it, unlike deleteVideoId just below.
        setObservable(defMsg,getSevice().offlineVideo(), type)
    }
    /**
     *上传视频
     */
    fun uploadVideo(videoPath: String) {
        setObservable(getSevice().uploadVideo(videoPath), type)
    }
    /**
     *我的明日之星 删除视频
     */
    fun deleteVideoId(videoId: String) {
        // Sets defMsg, so a following offlineVideo call passes this delete text as its message.
        defMsg="正在删除..."
        setObservable(defMsg,getSevice().deleteVideoId(videoId), type)
    }

    /**
     * 送礼
     */
    fun giveGift(giftId:String,num:Int,anchorId:String) {
        // num is passed as given; this method does no bounds check.
        setObservable(getSevice().giveGift(giftId,num,anchorId), type)
    }

    /**
     * 主播申请
     */
    fun anchorApply(userName:String,phone:String,idCard:String,idFront:String,idBack:String,photo:String) {
        // A fixed message is passed, so defMsg is neither read nor changed, and all six strings go
        // through unchanged.
        setObservable("正在提交...",getSevice().anchorApply(userName,phone,idCard,idFront,idBack,photo), type)
    }
}
