/*
 * Runs the anchor's side of a live broadcast: it pushes the camera to an RTMP address built from
 * the "data" argument and reports to the presenter once a minute while the fragment lives. Gift,
 * guard, noble and viewer-entry notices reach onMessageEvent and are turned into beans for three
 * RewardLayouts, whose adapters are set up in initView. A PK starts with an IN_PK event, which
 * reshapes the layout and plays the opponent's stream, and a PK_INFOS event, which chains a match
 * countdown into a punishment countdown. PK points arrive as custom IM messages in onMainThread
 * and feed the red and blue totals behind the progress bar. onDestroy stops the pusher, player,
 * minute reporter and both timers.
 */
package com.live.whcd.yingqu.ui.fragment

import android.app.AlertDialog
import com.live.whcd.yingqu.ext.BindLoader
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.bean.PKMessage
import com.live.whcd.yingqu.bean.SendGiftBean
import com.live.whcd.yingqu.bean.UserLevelBean
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.AnchorPkInfos
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.bean.respone.OpenLive
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.AnimUtils
import com.live.whcd.yingqu.utils.NumAnim
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zhangyf.gift.RewardLayout

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

/**
 * The fragment itself is the pusher's status and event listener, the background-music listener and
 * the player's listener, so these callbacks arrive here once startRTMPPush and startPlay register
 * it.
 */
class AnchorLiveViewFragment() : BaseFragment(), ITXLivePushListener ,
    TXLivePusher.OnBGMNotify,
    ITXLivePlayListener {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(anchorId: String) : this() {
        arguments = Bundle().apply { putString("anchorId", anchorId) }
    }
    /**
     * Read under the key "anchorId", the same key the secondary constructor writes; it names this
     * anchor in the minute reports, in gift sends and when deciding which PK points are ours.
     */
    val anchorId: String by BindLoader("anchorId")

    /**
     * Counts down the PK match; when it finishes it starts mPKPunishmentTimer. Both are replaced
     * on each PK_INFOS event and cancelled in onDestroy.
     */
    var mPKTimer: CountDownTimer? = null
    var mPKPunishmentTimer: CountDownTimer? = null
    private fun initBlueAnchor() {
    }

    /**
     * True right after the local user's own SEND_GIFT bean is put, false after any gift, guard or
     * noble notice from others. onComboEnd reads it when a combo ends, so it reflects the latest
     * bean put into rewardLayout, not necessarily the bean whose combo ended.
     */
    var isSelf: Boolean = false

    /**
     * Handle to the once-a-minute updateTime stream started in initView; disposing it in onDestroy
     * ends the reports.
     */
    var updateTimeDisposable: Disposable? = null

    val TAG = "yingqu"

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_view
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
    }

    //直播推流配置
    private val mLivePushConfig by lazy { TXLivePushConfig() }

    //直播推流器
    private val mLivePusher by lazy { TXLivePusher(activity) }


    override fun onBGMStart() {
    }
    /**
     * Called by the pusher with its periodic status bundle; the status is formatted by getStatus
     * and a shorter one-line summary is written to the debug log.
     */
    override fun onNetStatus(status: Bundle)  {
        getStatus(status)

        // Bundle.getInt returns 0 for a missing key, so absent numeric fields log as 0 rather than
        // failing.
        val str = "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + status.getInt("VIDEO_FPS") +
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps";
        Log.d(TAG, str)
    }

    /**
     * 推流事件回调通知
     */
    override fun onPushEvent(event: Int, param: Bundle) {
        // Every event is logged with its description before being classified below.
        val text = "receive event: " + event + ", " + param.getString(
            TXLiveConstants.EVT_DESCRIPTION
        )
        Log.d(TAG, text)
        // Any negative event code is shown to the user as a short toast of its description; the
        // codes checked next may act on top of that.
        if (event < 0) {
            //toast
            Toast.makeText(
                requireActivity(),
                param.getString(TXLiveConstants.EVT_DESCRIPTION) + "",
                Toast.LENGTH_SHORT
            ).show()
        }
        //推流出错时停止推流
        if (event == -1301
            || event == -1302
            || event == -1307
            || event == -1313
        ) {
            // Only these four codes stop the push; other negative codes only toast.
            stopRTMPPush()
        } else if (event == 1103) {
            // For this code the push keeps running but switches to software encoding: hardware
            // acceleration is set to 0 and the changed config is handed back to the pusher, since
            // edits to mLivePushConfig take effect only through setConfig.
            Toast.makeText(
                requireActivity(),
                param.getString(TXLiveConstants.EVT_DESCRIPTION) + "",
                Toast.LENGTH_SHORT
            ).show()
            //关闭硬件加速
            mLivePushConfig.setHardwareAcceleration(0)
            mLivePusher.setConfig(mLivePushConfig)
        } else if (event == 1005) {
            // Both adaptive-change codes only log; the new values come from EVT_PARAM1 and
            // EVT_PARAM2 in the event bundle.
            Log.d(
                TAG, "change resolution to " + param.getInt("EVT_PARAM2")
                        + ", bitrate to" + param.getInt("EVT_PARAM1")
            )
        } else if (event == 1006) {
            Log.d(
                TAG, "change bitrate to" + param.getInt("EVT_PARAM1")
            )
        }
    }

    override fun onBGMProgress(progress: Long, duration: Long) {
    }

    override fun onBGMComplete(errCode: Int) {
    }

    /**
     * Player events are delivered here once startPlay registers the fragment, but nothing is done
     * with them.
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {
    }

    /**
     * Used on the fatal push codes and in onDestroy. The listener is detached before stopPusher so
     * no further push events reach onPushEvent while stopping, and the pause image is cleared from
     * the config afterwards.
     */
    private fun stopRTMPPush() {
        mLivePusher.stopBGM()
        mLivePusher.stopCameraPreview(true)
        mLivePusher.setPushListener(null)
        mLivePusher.stopPusher()
        //清除暂停时的垫片图
        mLivePushConfig.setPauseImg(null)
    }

    /**
     * Builds a fixed-width multi-line table of the status fields with String.format; the labels
     * are padded to 14, 12 or 8 columns. The !! on CPU_USAGE, SERVER_IP and AUDIO_PLAY_INFO
     * requires the bundle to carry those strings, otherwise a NullPointerException is thrown.
     */
    private fun getStatus(status: Bundle): String {
        return String.format(
            "%-14s %-14s %-12s\n%-8s %-8s %-8s %-8s\n%-14s %-14s %-12s\n%-14s %-14s",
            "CPU:" + status.getString("CPU_USAGE")!!,  //CPU利用率
            "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt(
                "VIDEO_HEIGHT"),  //视频分辨率
            "SPD:" + status.getInt("NET_SPEED") + "Kbps",  //网络速度
            "JIT:" + status.getInt("NET_JITTER"),  //网络抖动

            "FPS:" + status.getInt("VIDEO_FPS"),  //视频帧率
            "GOP:" + status.getInt("VIDEO_GOP") + "s",  //视频gop
            "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",  //音频码率
            "QUE:" + status.getInt("AUDIO_CACHE") + "|" + status.getInt(
                "VIDEO_CACHE"),  //音视频队列
            "DRP:" + status.getInt("AUDIO_DROP") + "|" + status.getInt(
                "VIDEO_DROP"
            ),  //音视频丢帧

            "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",  //视频码率
            "SVR:" + status.getString("SERVER_IP")!!,  //服务器信息
            "AUDIO:" + status.getString("AUDIO_PLAY_INFO")!! //音频播放信息
        )
    }

    /**
     * comboAnim pulses the count after a new gift row's entry animation, numAnim pulses it when a
     * row is updated; they are separate instances so the two can run on different rows.
     */
    val comboAnim = NumAnim()
    val numAnim = NumAnim()

    /**
     * Sets the adapter that draws the main notice rows for gifts (type 1), noble entries (type 2)
     * and guard openings (type 3), and that sends the local user's combo total to the server when
     * a combo ends.
     */
    private fun initReward() {
        view!!.findViewById<RewardLayout>(R.id.rewardLayout)
            .setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
                // Fills a freshly inflated row from the bean. For gifts it also writes the
                // starting total into theGiftCount, which onUpdate then keeps adding to.
                override fun onInit(rootView: View, bean: SendGiftBean): View {
                    var tvNum = rootView.findViewById<TextView>(R.id.tvNum)
                    var name = rootView.findViewById<TextView>(R.id.tvUserName)
                    var tvType = rootView.findViewById<TextView>(R.id.tvType)
                    var ivGift = rootView.findViewById<ImageView>(R.id.ivGift)
                    var textView = rootView.findViewById<TextView>(R.id.tvContent)
                    LogUtils.e("SendGiftBean = 用户名" + bean.userName)
                    name.text = bean.userName
                    when (bean.type) {
                        1 -> {
                            // A combNum of 0 or 1 counts as no combo. Example: theSendGiftSize 3
                            // with combNum 4 shows "x12" and stores 12; with combNum 1 it shows
                            // "x3" and stores 3.
                            if (bean.combNum != 0 && bean.combNum != 1) {
                                tvNum.text = "x" + bean.theSendGiftSize * bean.combNum
                                bean.theGiftCount = bean.theSendGiftSize * bean.combNum
                            } else {
                                tvNum.text = "x" + bean.theSendGiftSize
                                bean.theGiftCount = bean.theSendGiftSize
                            }
                            // Writing "1" here is what lets addAnim play the entry animation for
                            // gift rows.
                            tvType.text = "1"
                            textView.text = "送给主播" + bean.giftName
                            ivGift.loadUrl(bean.giftImg)
                        }
                        2 -> {
                            // Noble levels 1 to 5 each get their own icon and entry text; any
                            // other level leaves the row's image and text as inflated.
                            when (bean.nobleLv) {
                                1 -> {
                                    ivGift.setImageResource(R.mipmap.live_qiahiguizu)
                                    textView.text = "骑士贵族进入了直播间"
                                }
                                2 -> {
                                    ivGift.setImageResource(R.mipmap.live_qingtongguizu)
                                    textView.text = "青铜贵族进入了直播间"
                                }
                                3 -> {
                                    ivGift.setImageResource(R.mipmap.live_baiyinguizu)
                                    textView.text = "白银贵族进入了直播间"
                                }
                                4 -> {
                                    ivGift.setImageResource(R.mipmap.live_huangjinguizu)
                                    textView.text = "黄金贵族进入了直播间"
                                }
                                5 -> {
                                    ivGift.setImageResource(R.mipmap.live_wangzheguizu)
                                    textView.text = "王者贵族进入了直播间"
                                }
                            }
                        }
                        3 -> {
                            ivGift.setImageResource(R.mipmap.shouhu)
                            textView.text = "开通了守护"
                        }
                    }
                    return rootView
                }

                // Adds oldBean's theSendGiftSize to its running theGiftCount and shows the result;
                // newBean's fields are not read. Example: count 12 and size 3 become "x15", and 15
                // is stored back on oldBean so the next update continues from there.
                override fun onUpdate(
                    rootView: View,
                    oldBean: SendGiftBean,
                    newBean: SendGiftBean
                ): View {
                    var ivGift = rootView.findViewById<ImageView>(R.id.ivGift)
                    var tvNum = rootView.findViewById<TextView>(R.id.tvNum)
                    val mCurrentNum = oldBean.theGiftCount + oldBean.theSendGiftSize
                    tvNum.text = "x" + mCurrentNum
                    ivGift.loadUrl(oldBean.giftImg)
                    numAnim.start(tvNum)
                    oldBean.theGiftCount = mCurrentNum
                    return rootView
                }

                // Slides the row and the gift image in, keeping the count hidden until the image
                // animation ends and then pulsing it with comboAnim.
                override fun addAnim(rootView: View) {
                    val numView = rootView.findViewById<TextView>(R.id.tvNum)
                    val giftImgView = rootView.findViewById<ImageView>(R.id.ivGift)
                    val tvType = rootView.findViewById<TextView>(R.id.tvType)
                    // The entry animation runs only when tvType reads "1", which onInit writes for
                    // type-1 gift rows. Integer.parseInt throws on text that is not a number, so
                    // tvType must always hold digits.
                    if (Integer.parseInt(tvType.text.toString()) == 1) {
                        val animationSet = AnimUtils.getInAnimation(context!!)
                        val imgAnimationSet = AnimUtils.getInAnimation(context!!)
                        imgAnimationSet.startTime = 500
                        imgAnimationSet.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                                numView.visibility = View.GONE
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                numView.visibility = View.VISIBLE
                                comboAnim.start(numView)
                            }
                        })
                        rootView.startAnimation(animationSet)
                        giftImgView.startAnimation(imgAnimationSet)
                    }
                }

                override fun outAnim(): AnimationSet {
                    return AnimUtils.getOutAnimation(context!!)
                }

                // Two beans count as the same row only when both the gift id and the sender's user
                // id match, so the same gift from two users shows as two rows.
                override fun checkUnique(oldBean: SendGiftBean, newBean: SendGiftBean): Boolean {
                    return oldBean.theGiftId == newBean.theGiftId &&
                            oldBean.theUserId == newBean.theUserId

                }

                // Returns a copy of the bean made by clone; if the bean refuses to be cloned the
                // stack trace is printed and null is returned.
                override fun generateBean(bean: SendGiftBean): SendGiftBean? {
                    var clone: SendGiftBean? = null
                    try {
                        clone = bean.clone() as SendGiftBean
                    } catch (e: CloneNotSupportedException) {
                        e.printStackTrace()
                    }
                    return clone
                }

                // Sends one giveGift request per finished combo, carrying the accumulated
                // theGiftCount, and only while isSelf is set.
                override fun onComboEnd(bean: SendGiftBean) {
                    LogUtils.e("连击结束====" + bean.theGiftCount)
                    if (!isSelf) {
                        return
                    }
                    // A null or zero-length giftId sends nothing; guard and noble rows have no
                    // giftId set here.
                    val isEmpty = bean.giftId == null || bean.giftId.length == 0
                    if (!isEmpty) {
                        presenter.setType(1).giveGift(
                            bean.giftId,
                            bean.theGiftCount,
                            anchorId
                        )
                    }
                }

                override fun onKickEnd(bean: SendGiftBean) {

                }
            })
    }
    /**
     * Sets the adapter for the viewer-list entry row, fed by LIST_IN_ROOM: the portrait, a crown
     * chosen by state 1 to 3, and an entry line.
     */
    private fun initListReward() {
        view!!.findViewById<RewardLayout>(R.id.rewardLayoutList).setGiftAdapter(object : RewardLayout.GiftAdapter<UserLevelBean> {
            override fun onInit(rootView: View, bean: UserLevelBean): View {
                var userImg = rootView.findViewById<ImageView>(R.id.ivUserImage)
                var userLevel = rootView.findViewById<ImageView>(R.id.imageNo)
                var tvUserName = rootView.findViewById<TextView>(R.id.tvUserName)
                userImg.loadUrl(bean.pic)
                // States other than 1, 2 and 3 leave the crown image as inflated.
                when (bean.state) {
                    1 -> {
                        userLevel.setImageResource(R.mipmap.user_huangguan_1)
                    }
                    2 -> {
                        userLevel.setImageResource(R.mipmap.user_huangguan_2)
                    }
                    3 -> {
                        userLevel.setImageResource(R.mipmap.user_huangguan_3)
                    }
                }
                // An isVisiable value of 1 replaces the user's name with an anonymous "mystery
                // person entered" line; any other value shows the name.
                if(bean.isVisiable==1){
                    tvUserName.setText(("神秘人进入直播间"))
                }else {
                    tvUserName.setText(("${bean.userName}进入直播间"))
                }
                return rootView
            }

            override fun onUpdate(rootView: View, oldLevelBean: UserLevelBean?, newLevelBean: UserLevelBean?): View {
                return rootView
            }

            override fun addAnim(rootView: View?) {
            }

            // Always false, so no two entry beans are ever treated as the same row and onUpdate
            // has nothing to merge.
            override fun checkUnique(oldBean: UserLevelBean, newBean: UserLevelBean): Boolean {
                return false
            }

            override fun generateBean(bean: UserLevelBean): UserLevelBean? {
                var clone: UserLevelBean? = null
                try {
                    clone = bean.clone() as UserLevelBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return clone
            }

            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(context!!)
            }

            override fun onComboEnd(levelBean: UserLevelBean?) {
            }

            override fun onKickEnd(bean: UserLevelBean?) {

            }
        })
    }

    /**
     * Sets the adapter for the level and vehicle entry rows fed by LEVEL_IN_ROOM and CAR_IN_ROOM;
     * isCar decides which of the two layouts a row uses.
     */
    private fun initLevelReward() {

        view!!.findViewById<RewardLayout>(R.id.rewardLayoutLevel)
            .setGiftAdapter(object : RewardLayout.GiftAdapter<UserLevelBean> {
                override fun onInit(rootView: View, bean: UserLevelBean): View {
                    var userLevel = rootView.findViewById<TextView>(R.id.tvUserLevel)
                    var textView = rootView.findViewById<TextView>(R.id.tvContent)
                    var bgView = rootView.findViewById<ImageView>(R.id.ivLevelBg)
                    var userCarImage = rootView.findViewById<ImageView>(R.id.ivCar)
                    var tvLevel = rootView.findViewById<TextView>(R.id.tvLevel)
                    userLevel.text = "${bean.userLv}"
                    // Vehicle entries hide the level labels and show the vehicle image; only noble
                    // levels 3, 4 and 5 set the text and background, so other levels keep the
                    // inflated text.
                    if(bean.isCar){
                        userLevel.setVisible(false)
                        tvLevel.setVisible(false)
                        when(bean.nobleLv){
                            3 ->{
                                textView.text = "${bean.userName}白银贵族进入直播间"
                                bgView.setImageResource(R.mipmap.bg_baiyinguizu)
                            }
                            4 ->{
                                textView.text = "${bean.userName}黄金贵族进入直播间"
                                bgView.setImageResource(R.mipmap.bg_huangjinguizu)
                            }
                            5 ->{
                                textView.text = "${bean.userName}至尊王者进入直播间"
                                bgView.setImageResource(R.mipmap.bg_wangzhe)
                            }
                        }

                        userCarImage.setVisible(true)
                        // The vehicle picture comes from carNum 3, 4 or 5; other values leave the
                        // image as inflated.
                        when (bean.carNum){
                            3 -> userCarImage.setImageResource(R.mipmap.dujiaoshou)
                            4 -> userCarImage.setImageResource(R.mipmap.huoyanshi)
                            5 -> userCarImage.setImageResource(R.mipmap.feilongwang)
                        }
                    }
                    else{
                        userLevel.setVisible(true)
                        tvLevel.setVisible(true)
                        userCarImage.setVisible(false)
                        textView.text = "${bean.userName}进入直播间"
                    }

                    return rootView
                }

                override fun onUpdate(
                    rootView: View,
                    oldLevelBean: UserLevelBean?,
                    newLevelBean: UserLevelBean?
                ): View {
                    return rootView
                }

                override fun addAnim(rootView: View?) {
                }

                override fun checkUnique(oldBean: UserLevelBean, newBean: UserLevelBean): Boolean {
                    return false
                }

                override fun generateBean(bean: UserLevelBean): UserLevelBean? {
                    var clone: UserLevelBean? = null
                    try {
                        clone = bean.clone() as UserLevelBean
                    } catch (e: CloneNotSupportedException) {
                        e.printStackTrace()
                    }
                    return clone
                }

                override fun outAnim(): AnimationSet {
                    return AnimUtils.getOutAnimation(context!!)
                }

                override fun onComboEnd(levelBean: UserLevelBean?) {
                }

                override fun onKickEnd(bean: UserLevelBean?) {

                }
            })
    }

    /**
     * Receives IM messages through EventBus. Only messages whose first element is a custom element
     * are read; its bytes are decoded as UTF-8 text and parsed as a LiveChatBean JSON, and only
     * type 5 with pkInfos updates the PK score.
     */
    @Subscribe
    fun onMainThread(msg: TIMMessage) {
        if (msg.getElement(0) is TIMCustomElem) {
            val customElem = msg.getElement(0) as TIMCustomElem
            val content: String = String(customElem.data)
            LogUtils.e("收到pk礼物消息$content")
            val liveChatBean = Gson().fromJson(content, LiveChatBean::class.java)
            if(liveChatBean.type==5){
                val infoBean = liveChatBean.pkInfos
                if(infoBean!=null){
                    // Points for this fragment's own anchorId go to the red side, and all other
                    // points go to the blue side. Both totals only grow within a PK.
                    if(infoBean.anchorId==anchorId){
                        redProgress += infoBean.pkPoint
                        var tvRed = view!!.findViewById<TextView>(R.id.tvProgressSelf)
                        tvRed.text = "我方：$redProgress"
                    }else{
                        blueProgress += infoBean.pkPoint
                        var tvBlue = view!!.findViewById<TextView>(R.id.tvProgressOther)
                        tvBlue.text = "对方：$blueProgress"
                    }
                    // The bar's max is the combined total and its progress the red total, so the
                    // red share fills the bar. Example: red 30 and blue 70 give max 100 and
                    // progress 30.
                    totalProgress = redProgress + blueProgress
                    var progressbar = view!!.findViewById<ProgressBar>(R.id.progressBar)
                    progressbar.max = totalProgress.toInt()
                    var pkProgressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
                    pkProgressBar.progress = redProgress.toInt()
                }

            }

        }


    }

    /**
     * Running PK totals for the opponent and for this anchor; IN_PK resets the red and blue totals
     * to 0 and onMainThread adds each incoming pkPoint.
     */
    private var blueProgress :Long = 0
    private var redProgress :Long = 0
    private var totalProgress :Long = 0

    /**
     * Dispatches app events by type. Each branch casts event.data to the type it expects, so an
     * event carrying another type throws ClassCastException.
     */
    override fun onMessageEvent(event: MessageEvent) {

        when (event.type) {
            MessageEvent.SWITCH_CAMERA -> {
                //切换前后摄像头
                LogUtils.e("切换摄像头")
                mLivePusher.switchCamera()

            }
            MessageEvent.BEAUTY_CAMERA -> {
                //美颜设置
                val isOpenBeauty = event.data as Boolean
                // On turns the beauty filter on with the preset levels; off passes all zeros.
                if (isOpenBeauty) {
                    mLivePusher.setBeautyFilter(0, 5, 5, 5)
                } else {
                    mLivePusher.setBeautyFilter(0, 0, 0, 0)
                }


            }
            MessageEvent.OPEN_MUTE -> {
                val isMute = event.data as Boolean
                mLivePusher.setMute(isMute)
            }
            MessageEvent.OPEN_LIGHT -> {
                val isLight = event.data as Boolean
                mLivePusher.turnOnFlashLight(isLight)
            }

            // The local user's own gift: built from the stored user info and the chosen LiveGift,
            // with no combNum set. The branch returns early when no user is logged in.
            MessageEvent.SEND_GIFT -> {
                val liveGift = event.data as LiveGift
                if (SPUtils.getInstance().userInfo == null) return


                var sendGiftBean = SendGiftBean().apply {
                    theUserId = "${SPUtils.getInstance().userInfo!!.userId}"
                    theGiftStay = 2000
                    type = 1
                    theSendGiftSize = liveGift.giftNum
                    userName = SPUtils.getInstance().userInfo!!.userName
                    giftName = liveGift.giftName
                    giftImg = liveGift.giftPic
                    giftId = liveGift.giftId
                }

                view!!.findViewById<RewardLayout>(R.id.rewardLayout).put(sendGiftBean)
                // Marks this as the local user's gift, which is what lets onComboEnd send it to
                // the server.
                isSelf = true
            }
            // A gift from another viewer; unlike SEND_GIFT it carries combNum, so onInit
            // multiplies the first count by the combo. Messages without a gift are ignored.
            MessageEvent.GIFT_MESSAGE ->{
                val livechatBean = event.data as LiveChatBean
                val liveGift = livechatBean.gift
                if(liveGift==null) return
                val userInfo = livechatBean.userInfo
                var sendGiftBean = SendGiftBean().apply {
                    theUserId = "${userInfo.userId}"
                    theGiftStay = 2000
                    type = 1
                    combNum = liveGift.comboNum
                    theSendGiftSize = liveGift.giftNum
                    userName = userInfo.userName
                    giftName = liveGift.giftName
                    giftImg = liveGift.giftPic
                    giftId = liveGift.giftId
                }
                view!!.findViewById<RewardLayout>(R.id.rewardLayout).put(sendGiftBean)
                isSelf = false
            }
            // A guard opening is shown as a type 3 row in the main gift layout; a message without
            // user info is ignored.
            MessageEvent.OPEN_GUARD -> {
                val userInfo = (event.data as LiveChatBean).userInfo ?: return
                var sendGiftBean = SendGiftBean().apply {
                    theUserId = "${userInfo.userId}"
                    theGiftStay = 2000
                    type = 3
                    userName = userInfo.userName
                }
                view!!.findViewById<RewardLayout>(R.id.rewardLayout).put(sendGiftBean)
                isSelf = false
            }

            // A plain entry goes to the level layout with isCar left false, so onInit shows the
            // level number.
            MessageEvent.LEVEL_IN_ROOM -> {
                val userInfo = (event.data as LiveChatBean).userInfo
                if (userInfo != null) {
                    var liveUser = UserLevelBean().apply {
                        userName = userInfo.userName
                        userLv = userInfo.userLv
                        userName = userInfo.userName
                        theGiftStay = 3000
                    }
                    view!!.findViewById<RewardLayout>(R.id.rewardLayoutLevel).put(liveUser)
                }

            }
            // A vehicle entry goes to the same level layout with isCar set and the user's noble
            // level, which chooses the text and background in onInit.
            MessageEvent.CAR_IN_ROOM -> {
                val userInfo = (event.data as LiveChatBean).userInfo
                if (userInfo != null) {
                    var liveUser = UserLevelBean().apply {
                        userName = userInfo.userName
                        userLv = userInfo.userLv
                        isCar = true
                        nobleLv = userInfo.nobleLv
                        userName = userInfo.userName
                        theGiftStay = 3000
                    }
                    view!!.findViewById<RewardLayout>(R.id.rewardLayoutLevel).put(liveUser)
                }
            }

            // A viewer-list entry carries portrait, crown state and the invisibility flag that
            // onInit reads as isVisiable.
            MessageEvent.LIST_IN_ROOM -> {
                val userInfo = (event.data as LiveChatBean).userInfo
                if (userInfo != null) {
                    var liveUser =
                        UserLevelBean().apply {
                            userName = userInfo.userName
                            userLv = userInfo.userLv
                            pic = userInfo.portrait
                            state = userInfo.state
                            isVisiable = userInfo.isInvisible
                            userName = userInfo.userName
                            theGiftStay = 3000
                        }
                    view!!.findViewById<RewardLayout>(R.id.rewardLayoutList).put(liveUser)
                }

            }
            // A noble entry uses type 2 in the main gift layout, where onInit picks the icon by
            // nobleLv.
            MessageEvent.NOBLE_IN_ROOM -> {
                val userInfo = (event.data as LiveChatBean).userInfo ?: return
                var sendGiftBean = SendGiftBean().apply {
                    theUserId = "${userInfo.userId}"
                    theGiftStay = 2000
                    type = 2
                    nobleLv = userInfo.nobleLv
                    userName = userInfo.userName
                }
                view!!.findViewById<RewardLayout>(R.id.rewardLayout).put(sendGiftBean)
                isSelf = false
            }
            // Both durations are end minus start of the values in AnchorPkInfos, used as
            // milliseconds by CountDownTimer. Example: pkStartTime 1000 and pkEndTime 301000 give
            // a 300000 ms match, five minutes.
            MessageEvent.PK_INFOS -> {
                var anchorInfos = event.data as AnchorPkInfos
                var pkTime =anchorInfos.pkEndTime.toLong() -  anchorInfos.pkStartTime.toLong()
                var pkPunishTime = anchorInfos.punishEndTime.toLong() -  anchorInfos.punishStartTime.toLong()
                // A running PK's timers end before the new PK's replace them.
                mPKTimer?.cancel()
                mPKPunishmentTimer?.cancel()
                // Ticks once a second, writing the remaining time to tvTimer. When the match ends
                // it shows 00:00, swaps the PK badge to the punishment background and starts the
                // punishment countdown.
                mPKTimer = object :CountDownTimer(pkTime,1000){
                    override fun onTick(millisUntilFinished: Long) {
                        var tvTimer = view!!.findViewById<TextView>(R.id.tvTimer)
                        tvTimer?.text = generateTime(millisUntilFinished)
                    }
                    override fun onFinish() {
                        var tvTimer = view!!.findViewById<TextView>(R.id.tvTimer)
                        tvTimer?.text = "00:00"
                        var llPkImage = view!!.findViewById<LinearLayout>(R.id.llPkImage)
                        llPkImage.setBackgroundResource(R.mipmap.pkchengfa)
                        mPKPunishmentTimer?.start()

                    }
                }

                // Assigned before mPKTimer starts; the match timer's onFinish reads this field
                // when it runs, so it starts this punishment timer and not one from an earlier PK.
                mPKPunishmentTimer = object :CountDownTimer(pkPunishTime,1000){
                    override fun onTick(millisUntilFinished: Long) {
                        var tvTimer = view!!.findViewById<TextView>(R.id.tvTimer)
                        tvTimer?.text = generateTime(millisUntilFinished)
                    }

                    // The end of the punishment phase is the end of the PK, so App.inPk is cleared
                    // here.
                    override fun onFinish() {
                        var tvTimer = view!!.findViewById<TextView>(R.id.tvTimer)
                        tvTimer?.text = "00:00"
                        App.inPk = false
                        //PK结束

                    }

                }
                mPKTimer?.start()



            }
            // Switches the screen to PK layout: black background, own video shrunk to 370dp,
            // opponent video 400dp tall at a 140dp top margin, and the PK info, progress bar and
            // both heads shown.
            MessageEvent.IN_PK -> {
                LogUtils.e("进入PK页面")
                view!!.findViewById<RelativeLayout>(R.id.rlLiveBg)
                    .setBackgroundColor(UiUtils.getInstance().getColor(R.color.colorBlack))

                val pushViewHeight = ConvertUtils.dp2px(370f)
                var playHeight = ConvertUtils.dp2px(400f)
                var playTopMargin = ConvertUtils.dp2px(140f)
                // These new LayoutParams replace the views' old ones whole, so only the height and
                // top margin set here remain; any rules or margins from the layout file are
                // dropped.
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pushViewHeight)

                view!!.findViewById<LinearLayout>(R.id.llVideo).layoutParams = layoutParams

                var llPkInfos = view!!.findViewById<RelativeLayout>(R.id.llPkInfos)
                llPkInfos.setVisible(true)


                var playLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playHeight)
                playLayoutParams.topMargin = playTopMargin

                view!!.findViewById<RelativeLayout>(R.id.rlVideo).layoutParams = playLayoutParams

                var progressView = view!!.findViewById<ProgressBar>(R.id.progressBar)
                progressView.setVisible(true)

                var llPkUserInfos = view!!.findViewById<LinearLayout>(R.id.llPkUserInfos)
                llPkUserInfos.setVisible(true)

                // The red head is the logged-in user's portrait and the blue head is the opponent
                // from the PKMessage.
                var userImageView = view!!.findViewById<CircleImageView>(R.id.ivRedHead)
                userImageView.loadUrl(SPUtils.getInstance().userInfo?.portrait)

                var pkMessage = event.data as PKMessage

                var ivBlueView =  view!!.findViewById<CircleImageView>(R.id.ivBlueHead)
                ivBlueView.loadUrl(pkMessage.userInfo.portrait)

                var pkData = pkMessage.data;
                var rtmpUrl = pkData.accelerateURL
                // Plays the opponent's stream from the PK data's accelerateURL in mLoadView;
                // startPlay picks RTMP or FLV from the address.
                startPlay(rtmpUrl)
                // A new PK counts from 0: the totals used by onMainThread and their labels.
                redProgress = 0
                blueProgress = 0
                var redTv = view!!.findViewById<TextView>(R.id.tvProgressSelf)
                redTv.text = "我方：0"

                var blueTv = view!!.findViewById<TextView>(R.id.tvProgressOther)
                blueTv.text = "对方：0"

            }

        }

    }

    /**
     * Formats milliseconds as minutes and seconds, dropping any remainder below a second. Example:
     * 125000 ms is 125 s, giving "02m05s". Minutes wrap at 60, so 3700000 ms shows "01m40s".
     */
    fun generateTime(time: Long): String {
        val totalSeconds = (time / 1000).toInt()
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        return String.format("%02dm%02ds", minutes, seconds)
    }




    /**
     * Attaches the three reward adapters, parses the "data" argument as an OpenLive, applies a GOP
     * of 5, hides the loading image and starts pushing to rtmpUrl followed directly by liveCode.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        val json = arguments?.getString("data")
        initReward()
        initListReward()
        initLevelReward()
        val openLive = Gson().fromJson(json, OpenLive::class.java)
        mLivePushConfig.videoEncodeGop = 5
        mLivePusher.setConfig(mLivePushConfig)
        var loading_video = view!!.findViewById<ImageView>(R.id.loadingImageView)
        loading_video.setVisible(false)
        startRTMPPush(openLive.rtmpUrl + openLive.liveCode)
        // Fires at once and then every minute, on the main thread, asking the presenter to report
        // this anchor's live time until onDestroy disposes it.
        updateTimeDisposable = Observable.interval(0, 1, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                object : io.reactivex.functions.Consumer<Long> {
                    override fun accept(t: Long?) {
                        presenter.setType(0).updateTime(anchorId)
                    }

                }
            )
    }



    private fun startRTMPPush(rtmpUrl: String): Boolean {
        if (!TextUtils.isEmpty(rtmpUrl) && rtmpUrl.trim { it <= ' ' }
                .toLowerCase().startsWith("rtmp://")) {
            //设置推流回调，后续会有回调在该接口返回
            mLivePusher.setPushListener(this)
            //点播背景音乐结果回调
            mLivePusher.setBGMNofify(this)
            //暂停时的垫片图
            val bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_zanting)
            // The config is changed step by step and only handed to the pusher at setConfig below,
            // so every setting must come before that call.
            mLivePushConfig.setPauseImg(bitmap)
            //这个概念就是在手机切换到后台时将Push的图像替换成一张图片
            //限制最低帧率为5
            mLivePushConfig.setPauseImg(300, 5)
            mLivePushConfig.setVideoResolution(2)
            mLivePusher.setMute(false)
            //设置推流方向
            mLivePushConfig.setHomeOrientation(1)

            //设置渲染角度
            mLivePusher.setRenderRotation(0)

            //是否开启调试信息
            view!!.findViewById<TXCloudVideoView>(R.id.mPusherView).showLog(false)

            //开启硬件加速
            mLivePushConfig.setHardwareAcceleration(1)
            // Config is applied before the preview and the push start, so both use these settings.
            mLivePusher.setConfig(mLivePushConfig)
            mLivePusher.startCameraPreview(view!!.findViewById<TXCloudVideoView>(R.id.mPusherView)) //启动预览
            val result = mLivePusher.startPusher(rtmpUrl.trim { it <= ' ' })
            // -5 is shown to the user as a license check failure, in a dialog whose bracketed
            // guide text is a clickable link.
            if (result == -5) {
                // start and end are the lengths of the text before and through the guide title, so
                // the blue colour and click span cover exactly the text between the brackets.
                val start = ("License 校验失败" + " 详情请点击[").length
                val end = ("License 校验失败" + " 详情请点击[License 使用指南").length
                val spannable = SpannableStringBuilder(
                    "License 校验失败"
                            + " 详情请点击[License 使用指南]"
                )
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent =
                            Intent().apply {
                                action = "android.intent.action.VIEW"
                                data =
                                    Uri.parse("https://cloud.tencent.com/document/product/454/34750")
                            }
                        this@AnchorLiveViewFragment.startActivity(intent)
                    }
                }
                spannable.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // LinkMovementMethod is needed for the ClickableSpan to receive taps inside this
                // TextView.
                val tv = TextView(activity)
                tv.movementMethod =
                    LinkMovementMethod.getInstance()
                tv.text = spannable
                tv.setPadding(20, 0, 20, 0)
                val dlgBuilder =
                    AlertDialog.Builder(activity)
                dlgBuilder.setTitle("推流失败")
                    .setView(tv)
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which -> })
                dlgBuilder.show()
                return false
            }
        } else {
            Toast.makeText(
                requireActivity(),
                "推流地址不合法，目前支持rtmp推流!",
                Toast.LENGTH_SHORT
            )
                .show()
            return false
        }
        return true
    }

    /**
     * Pauses the three notice layouts and then the pusher; the layouts are looked up with a safe
     * call, so a missing one is skipped.
     */
    override fun onPause() {
        super.onPause()
        view!!.findViewById<RewardLayout>(R.id.rewardLayout)?.onPause()
        view!!.findViewById<RewardLayout>(R.id.rewardLayoutLevel)?.onPause()
        view!!.findViewById<RewardLayout>(R.id.rewardLayoutList)?.onPause()
        mLivePusher.pausePusher()
        LogUtils.e("onPause")
    }

    /**
     * Resumes the pusher first and then the three notice layouts, the reverse of onPause.
     */
    override fun onResume() {
        super.onResume()
        mLivePusher.resumePusher()
        LogUtils.e("onResume")
        view!!.findViewById<RewardLayout>(R.id.rewardLayout)?.onResume()
        view!!.findViewById<RewardLayout>(R.id.rewardLayoutLevel)?.onResume()
        view!!.findViewById<RewardLayout>(R.id.rewardLayoutList)?.onResume()
    }

    /**
     * Stops the push, ends the minute reports, stops the opponent stream and cancels both PK
     * timers, whose ticks would otherwise keep reaching for the fragment's view.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRTMPPush()
        updateTimeDisposable?.dispose()
        stopPlay()
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true)
        }
        mPKPunishmentTimer?.cancel()
        mPKTimer?.cancel()
    }

    //TXLivePlayConfig是直播播放器的相关配置
    private val mPlayConfig by lazy { TXLivePlayConfig() }

    //TXLivePlayer是直播的播放器入口类
    private val mLivePlayer by lazy { TXLivePlayer(activity) }
    private fun startPlay(playUrl: String): Boolean {
        var mLoadView = view!!.findViewById<TXCloudVideoView>(R.id.mLoadView)
        mLoadView.setVisible(true)
        LogUtils.e("开启对方直播：$playUrl")
        val playType: Int = if (playUrl.startsWith("rtmp://")) {
            TXLivePlayer.PLAY_TYPE_LIVE_RTMP
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))
            && playUrl.contains(".flv")
        ) {
            TXLivePlayer.PLAY_TYPE_LIVE_FLV
        } else {
            -1
        }
        if (playType == -1) {
            Toast.makeText(
                requireActivity(),
                "直播地址不合法",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        //显示视频图像的View
        mLivePlayer.setPlayerView(view!!.findViewById<TXCloudVideoView>(R.id.mLoadView))
        // Registers this fragment for player events, which go to the empty onPlayEvent.
        mLivePlayer.setPlayListener(this)

        //开启硬件解码
        mLivePlayer.enableHardwareDecode(true)
        //设置竖屏
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        //设置填充模式
        mLivePlayer.setRenderMode(1)
        mLivePlayer.setConfig(mPlayConfig)
        // A non-zero result from startPlay is logged and returned as false; mLoadView stays
        // visible either way.
        val result: Int = mLivePlayer.startPlay(playUrl, playType)
        LogUtils.e("timetrack start play :$result")
        if (result != 0) {
            LogUtils.e("timetrack start play error:$result")
            return false
        }
        LogUtils.e("timetrack start play :$result")
        return true
    }


    /**
     * Stops any recording, detaches the listener so no more play events arrive, then stops
     * playback. Because mLivePlayer is lazy, reading it here creates the player if startPlay never
     * ran.
     */
    private fun stopPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.stopRecord()
            mLivePlayer.setPlayListener(null)
            //停止播放
            mLivePlayer.stopPlay(true)
        }
    }

}
