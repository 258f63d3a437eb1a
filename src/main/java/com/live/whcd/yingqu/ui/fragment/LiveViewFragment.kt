/*
 * Plays a live stream whose address, anchor id and room data come from the fragment arguments.
 * When the room data carries PK info, it switches to a PK layout and runs two chained countdowns
 * on the same timer text. It also shows three queues of animated banners: gifts, nobles and guards
 * in rewardLayout, level and car entrances in rewardLayoutLevel, and list entrances in
 * rewardLayoutList. onMessageEvent turns each event into a bean and puts it into one layout, and
 * that layout's adapter from initView draws the bean's row. onPause and onResume pass through to
 * the layouts, and onDestroy stops the player and cancels both timers.
 */
package com.live.whcd.yingqu.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.bean.SendGiftBean
import com.live.whcd.yingqu.bean.UserLevelBean
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.visible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MessageAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.AnimUtils
import com.live.whcd.yingqu.utils.NumAnim
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.zhangyf.gift.RewardLayout
import kotlinx.android.synthetic.main.fragment_live_view.*

class LiveViewFragment : BaseFragment(), ITXLivePlayListener {

    // Set only when the room data has PK info. Nothing here starts it directly; mPKTimer's
    // onFinish starts it, so the punishment countdown always follows the PK countdown.
    var mPKPunishmentTimer: CountDownTimer? = null
    // Counts down the time left in the PK from the server's current time, ticking once a second
    // into tvTimer.
    var mPKTimer: CountDownTimer? = null

    // Holds the chat rows. msgAdapter is built over this same list, so the list and the adapter
    // must change together.
    val mMsgs = ArrayList<LiveChatBean>()
    // Created lazily the first time initView attaches it to rvMessage.
    val msgAdapter by lazy { MessageAdapter(mMsgs) }

    // Two separate animators. comboAnim plays once after a gift row's entrance animation ends, and
    // numAnim plays each time onUpdate adds to a row's count.
    val comboAnim = NumAnim()
    val numAnim = NumAnim()
    // Read from the arguments in initView. While it is null, onComboEnd sends no give-gift
    // request.
    var anchorId: String? = null

    // Built lazily with the hosting activity, so the first access must happen while the fragment
    // is attached.
    private val mLivePlayer by lazy {
        return@lazy TXLivePlayer(activity)
    }

    // Default config, passed to the player unchanged in startPlay.
    private val mPlayConfig by lazy {
        return@lazy TXLivePlayConfig()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_view
    }

    // Left empty: this fragment takes its data from the arguments and onMessageEvent, not from
    // paged loading.
    override fun loadData(page: Int) {

    }

    // Empty ITXLivePlayListener callback, so network status from the player is ignored.
    override fun onNetStatus(status: Bundle?) {

    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    // Expects the argument keys "url", "anchorId" and "data". "data" must hold LiveData as JSON,
    // because it is parsed with Gson and then read without a null check.
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        val arguments = arguments
        if (arguments != null) {
            val url = arguments.getString("url")
            anchorId = arguments.getString("anchorId")
            val dataJson = arguments.getString("data")
            val data = Gson().fromJson(dataJson, LiveData::class.java)
            val pkInfo = data.pkInfo
            // PK layout: black background, a 370dp video container, and a 400dp inner video area
            // pushed down 140dp. The PK info, progress bar and PK user rows are shown, and the
            // anchor's picture goes into the red-side head.
            if (pkInfo != null) {
                LogUtils.e("进入PK页面");
                rlLiveBg.setBackgroundColor(UiUtils.getInstance().getColor(R.color.colorBlack))
                val videoHeight = ConvertUtils.dp2px(370f);
                val pkVideoHeight = ConvertUtils.dp2px(400f)
                val pkMarginTop = ConvertUtils.dp2px(140f)
                val params = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight)
                llVideo.layoutParams = params
                llPkInfos.visible = true
                val params1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pkVideoHeight)
                params1.topMargin = pkMarginTop
                rlVideo.layoutParams = params1
                progressBar.visible = true
                llPkUserInfos.visible = true
                ivRedHead.loadUrl(data.pic)
                // Both values are used as milliseconds because CountDownTimer takes milliseconds.
                // For example, a pkEndTime of 1,000,000 and a nowTime of 700,000 leave 300,000 ms,
                // which shows as 05m00s.
                val pkTime = pkInfo.pkEndTime.toLong() - data.nowTime
                // The punishment length is the full span from start to end, not reduced by
                // nowTime. A start of 0 and an end of 180,000 give a countdown from 03m00s once
                // the PK ends.
                val punishTime = pkInfo.punishEndTime.toLong() - pkInfo.punishStartTime.toLong()
                mPKTimer = object : CountDownTimer(pkTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Both timers are cancelled in onDestroy, so no tick outlives the view.
                        tvTimer?.text = generateTime(millisUntilFinished);
                    }

                    // When the PK ends, the timer shows zero, the PK image switches to the
                    // punishment background, and the punishment countdown is chained on.
                    override fun onFinish() {
                        tvTimer?.text = "00:00"
                        llPkImage.setBackgroundResource(R.mipmap.pkchengfa)
                        mPKPunishmentTimer?.start()
                    }
                }
                // Shares tvTimer with mPKTimer. Because it starts only from mPKTimer's onFinish,
                // the two never write to the timer text at the same time.
                mPKPunishmentTimer = object : CountDownTimer(punishTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tvTimer?.text = generateTime(millisUntilFinished);
                    }

                    override fun onFinish() {
                        tvTimer?.text = "00:00"
                    }
                }
                // Starts only the PK countdown; the punishment countdown follows from its
                // onFinish.
                mPKTimer?.start()
            }
            LogUtils.e("直播地址：" + url)
            // Without a url nothing plays, but the banner adapters and the chat list below are
            // still set up.
            if (url != null)
                startPlay(url)
        }
        // The three adapters are installed whether or not arguments were present, so every layout
        // can render the beans that onMessageEvent puts into it.
        initReward()
        initLevelReward()
        initListReward()
        // Gives the chat list a vertical linear layout manager before its adapter is attached.
        rvMessage.setLinearLayoutManagerVertical()
        rvMessage.adapter = msgAdapter

    }

    // takes milliseconds and formats them as minutes and seconds, e.g. 05m30s
    fun generateTime(time: Long):String {
        // Worked example: 3,930,000 ms gives totalSeconds 3930, seconds 3930 % 60 = 30, and
        // minutes 65 % 60 = 5. Whole hours wrap away because of the % 60 on minutes.
        val totalSeconds = (time / 1000).toInt()
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        return String.format("%02dm%02ds", minutes, seconds)
    }


    // Renders the entrance rows for the beans that LEVEL_IN_ROOM and CAR_IN_ROOM put into
    // rewardLayoutLevel.
    private fun initLevelReward() {
        rewardLayoutLevel.setGiftAdapter(object : RewardLayout.GiftAdapter<UserLevelBean> {
            override fun onInit(view: View, bean: UserLevelBean): View {
                val tvUserLevel = view.findViewById<TextView>(R.id.tvUserLevel)
                val tvContent = view.findViewById<TextView>(R.id.tvContent)
                val bgImage = view.findViewById<ImageView>(R.id.bgImage)
                val imgCar = view.findViewById<ImageView>(R.id.ivCar)
                val tvLevel = view.findViewById<TextView>(R.id.tvLevel)

                tvUserLevel.text = bean.userLv.toString()
                // Car entrances hide the level text. nobleLv 3, 4 and 5 each pick a background and
                // message, and carNum 3, 4 and 5 each pick a car image. Any other value leaves
                // that view as the row layout set it.
                if (bean.isCar) {
                    tvUserLevel.visible = false
                    tvLevel.visible = false
                    when (bean.nobleLv) {
                        3 -> {
                            tvContent.text = "${bean.userName}白银贵族进入直播间"
                            bgImage.setImageResource(R.mipmap.bg_baiyinguizu)
                        }
                        4 -> {
                            tvContent.text = "${bean.userName}黄金贵族进入直播间"
                            bgImage.setImageResource(R.mipmap.bg_huangjinguizu)
                        }
                        5 -> {
                            tvContent.text = "${bean.userName}至尊王者进入直播间"
                            bgImage.setImageResource(R.mipmap.bg_wangzhe)
                        }
                    }
                    imgCar.visible = true
                    when (bean.carNum) {
                        3 -> imgCar.setImageResource(R.mipmap.dujiaoshou)
                        4 -> imgCar.setImageResource(R.mipmap.huoyanshi)
                        5 -> imgCar.setImageResource(R.mipmap.feilongwang)
                    }
                } else {
                    tvUserLevel.visible = true
                    tvLevel.visible = true
                    imgCar.visible = false
                    tvContent.text = "${bean.userName}进入直播间"
                }
                return view
            }

            // Returns the row unchanged, so a later bean never alters a level banner already on
            // screen.
            override fun onUpdate(view: View, oldBean: UserLevelBean?, newBean: UserLevelBean?): View {
                return view
            }

            // Hands the layout a clone of the bean rather than the caller's object. It returns
            // null only if cloning is not supported.
            override fun generateBean(bean: UserLevelBean): UserLevelBean? {
                try {
                    return bean.clone() as UserLevelBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            //You can also add anim when add
            override fun addAnim(view: View?) {

            }


            // Each call builds a fresh out animation. context!! requires the fragment to still be
            // attached when a row leaves.
            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(context!!)
            }

            // Returns false for every pair, unlike the gift adapter, which matches rows on gift
            // and user ids.
            override fun checkUnique(o: UserLevelBean, t: UserLevelBean): Boolean {
                return false
            }

            override fun onComboEnd(bean: UserLevelBean?) {

            }

            override fun onKickEnd(bean: UserLevelBean?) {

            }
        })
    }

    // Renders the list-entrance rows put in by LIST_IN_ROOM: the user's portrait, a crown for
    // state 1, 2 or 3, and a name line.
    private fun initListReward() {
        rewardLayoutList.setGiftAdapter(object : RewardLayout.GiftAdapter<UserLevelBean> {
            override fun onInit(view: View, bean: UserLevelBean): View {
                val ivHead = view.findViewById<ImageView>(R.id.ivHead)
                val imageNo = view.findViewById<ImageView>(R.id.imageNo)
                val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
                ivHead.loadUrl(bean.pic)
                // States other than 1 to 3 set no crown, so imageNo keeps whatever image the row
                // layout gives it.
                when (bean.state) {
                    1 -> imageNo.setImageResource(R.mipmap.user_huangguan_1)
                    2 -> imageNo.setImageResource(R.mipmap.user_huangguan_2)
                    3 -> imageNo.setImageResource(R.mipmap.user_huangguan_3)
                }

                // An isVisiable value of 1 replaces the user's name with a fixed anonymous
                // entrance text.
                if (bean.isVisiable == 1) {
                    tvUserName.text = "神秘人进入直播间"
                } else {
                    tvUserName.text = "${bean.userName}进入直播间"
                }


                return view
            }

            override fun onUpdate(view: View, oldBean: UserLevelBean?, newBean: UserLevelBean?): View {
                return view
            }

            override fun generateBean(bean: UserLevelBean): UserLevelBean? {
                try {
                    return bean.clone() as UserLevelBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            //You can also add anim when add
            override fun addAnim(view: View?) {

            }


            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(context!!)
            }

            override fun checkUnique(o: UserLevelBean, t: UserLevelBean): Boolean {
                return false
            }

            override fun onComboEnd(bean: UserLevelBean?) {

            }

            override fun onKickEnd(bean: UserLevelBean?) {

            }
        })
    }

    // Renders gift rows (type 1), noble entrances (type 2) and guard openings (type 3). Type 1
    // rows can merge repeated sends through checkUnique and onUpdate, and they end with
    // onComboEnd.
    private fun initReward() {
        rewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
            override fun onInit(view: View, bean: SendGiftBean): View {

                val tvNum = view.findViewById<TextView>(R.id.tvNum)
                val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
                val tvContent = view.findViewById<TextView>(R.id.tvContent)
                val tvType = view.findViewById<TextView>(R.id.tvType)
                val imgGift = view.findViewById<ImageView>(R.id.ivGift)
                LogUtils.e("SendGiftBean = 用户名" + bean.userName)
                // Same anonymity rule as the list rows: isVisiable 1 hides the real user name.
                if (bean.isVisiable == 1) {
                    tvUserName.text = "神秘人"
                } else {
                    tvUserName.text = bean.userName
                }
                when (bean.type) {
                    1 -> {
                        // A combNum of 0 or 1 counts as a single send, so the count is the send
                        // size. Otherwise the size is multiplied: a size of 10 with combNum 3
                        // shows x30 and stores 30 in theGiftCount, which onUpdate later adds to.
                        if (bean.combNum == 0 || bean.combNum == 1) {
                            tvNum.text = "x${bean.theSendGiftSize}"
                            bean.theGiftCount = bean.theSendGiftSize
                        } else {
                            tvNum.text = "x${bean.theSendGiftSize * bean.combNum}"
                            bean.theGiftCount = bean.theSendGiftSize * bean.combNum

                        }
                        // The "1" written here is read back by addAnim. Types 2 and 3 never write
                        // tvType.
                        tvType.text = "1"
                        tvContent.text = "送给主播" + bean.giftName
                        imgGift.loadUrl(bean.giftImg)
                    }
                    2 -> {
                        // nobleLv 1 to 5 each choose a noble icon and message. Other levels leave
                        // the icon and text unset.
                        when (bean.nobleLv) {
                            1 -> {
                                imgGift.setImageResource(R.mipmap.live_qiahiguizu)
                                tvContent.text = "骑士贵族进入了直播间"
                            }
                            2 -> {
                                imgGift.setImageResource(R.mipmap.live_qingtongguizu)
                                tvContent.text = "青铜贵族进入了直播间"
                            }
                            3 -> {
                                imgGift.setImageResource(R.mipmap.live_baiyinguizu)
                                tvContent.text = "白银贵族进入了直播间"
                            }
                            4 -> {
                                imgGift.setImageResource(R.mipmap.live_huangjinguizu)
                                tvContent.text = "黄金贵族进入了直播间"
                            }
                            5 -> {
                                imgGift.setImageResource(R.mipmap.live_wangzheguizu)
                                tvContent.text = "王者贵族进入了直播间"
                            }
                        }
                    }
                    // Guard rows use a fixed icon and text, and no count.
                    3 -> {
                        imgGift.setImageResource(R.mipmap.shouhu)
                        tvContent.text = "开通了守护"
                    }
                }
                return view
            }

            override fun onUpdate(view: View, oldBean: SendGiftBean, newBean: SendGiftBean): View {
                val ivGift = view.findViewById<ImageView>(R.id.ivGift)
                val tvNum = view.findViewById<TextView>(R.id.tvNum)
                // The running total lives on oldBean. Each update adds one more theSendGiftSize to
                // theGiftCount and stores the result back, so onComboEnd reports the whole combo.
                // For example, a count of 3 plus a send size of 1 shows x4 and saves 4.
                val numTemp = oldBean.theGiftCount + oldBean.theSendGiftSize
                tvNum.text = "x${numTemp}"
                ivGift.loadUrl(oldBean.giftImg)
                numAnim.start(tvNum)
                oldBean.theGiftCount = numTemp
                return view
            }

            // Clones the bean so the count changes made in onInit and onUpdate land on the
            // layout's copy.
            override fun generateBean(bean: SendGiftBean): SendGiftBean? {
                try {
                    return bean.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            // Runs the entrance animation for a new row. The gift icon's animation hides the count
            // until it ends.
            override fun addAnim(view: View) {
                val tvNum = view.findViewById<TextView>(R.id.tvNum)
                val ivGift = view.findViewById<ImageView>(R.id.ivGift)
                val tvType = view.findViewById<TextView>(R.id.tvType)
                // tvType is how onInit passes the bean type to addAnim, which receives only the
                // view. onInit writes "1" for type 1 gifts, and the entrance animation below runs
                // for them alone.
                val type = tvType.text.toString().toInt()
                if (type == 1) {
                    // The whole row and the gift icon get separate in animations. Only the icon's
                    // animation has the listener that hides and then reveals tvNum.
                    val inAnim0 = AnimUtils.getInAnimation(context!!)
                    val inAnim1 = AnimUtils.getInAnimation(context!!)
                    inAnim1.startTime = 500
                    inAnim1.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        override fun onAnimationStart(animation: Animation) {
                            tvNum.visibility = View.GONE
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            tvNum.visibility = View.VISIBLE
                            comboAnim.start(tvNum)
                        }
                    })
                    view.startAnimation(inAnim0)
                    ivGift.startAnimation(inAnim1)
                }
            }


            // A fresh out animation per call, again needing an attached context.
            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(context!!)
            }

            // Two beans share a row only when both the gift id and the sending user match. Two
            // users sending the same gift get separate rows.
            override fun checkUnique(o: SendGiftBean, t: SendGiftBean): Boolean {
                return o.theGiftId == t.theGiftId && o.theUserId == t.theUserId
            }

            override fun onKickEnd(bean: SendGiftBean) {

            }

            override fun onComboEnd(bean: SendGiftBean) {
                LogUtils.e("连击结束====" + bean.theGiftCount);
                // The give-gift request goes out only for a row of the user's own sends (SEND_GIFT
                // puts them under the user's id); other users' rows only end.
                if (bean.theUserId != SPUtils.getInstance().userInfo?.userId) {
                    return
                }
                anchorId?.let {
                    if (!bean.giftId.isNullOrEmpty())
                        presenter.setType(1).giveGift(bean.giftId, bean.theGiftCount, it)
                }

            }

        })
    }

    // Passes pause on to all three banner layouts. The safe calls cover a view that is already
    // gone.
    override fun onPause() {
        super.onPause()
        rewardLayout?.onPause()
        rewardLayoutLevel?.onPause()
        rewardLayoutList?.onPause()
    }

    // Passes resume on to all three banner layouts, matching onPause.
    override fun onResume() {
        super.onResume()
        rewardLayout?.onResume()
        rewardLayoutLevel?.onResume()
        rewardLayoutList?.onResume()
    }


    private fun startPlay(url: String): Boolean {
        var playType = -1
        if (url.startsWith("rtmp://")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV
        }

        if (playType == -1) {
            val toast = Toast.makeText(requireActivity(), "直播地址不合法", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        // The player renders into mPusherView and reports events to this fragment, with hardware
        // decoding, portrait rotation and fill-screen mode.
        mLivePlayer.setPlayerView(mPusherView)
        mLivePlayer.setPlayListener(this)
        mLivePlayer.enableHardwareDecode(true)
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        mLivePlayer.setConfig(mPlayConfig)
        // A nonzero result from the player means playback did not start. initView ignores this
        // method's Boolean.
        val result = mLivePlayer.startPlay(url, playType)
        if (result != 0) {
            return false
        }
        Log.w("video render", "timetrack start play")
        return true
    }

    // The cast requires loadingImageView's drawable to be an AnimationDrawable, and the null check
    // covers a view that is already gone.
    private fun startLoadingAnimation() {
        if (loadingImageView != null) {
            loadingImageView.visibility = View.VISIBLE
            ((loadingImageView.drawable) as AnimationDrawable).start()
        }
    }

    // Hides the loading image and stops its frame animation. Like startLoadingAnimation, it needs
    // an AnimationDrawable.
    private fun stopLoadingAnimation() {

        if (loadingImageView != null) {
            loadingImageView.visibility = View.GONE
            ((loadingImageView.drawable) as AnimationDrawable).stop()
        }
    }

    // Clears the listener before stopPlay(true), so no more player events reach this fragment
    // during teardown.
    private fun stopPlay() {
        stopLoadingAnimation()

        if (mLivePlayer != null) {
            mLivePlayer.stopRecord()
            mLivePlayer.setPlayListener(null)
            mLivePlayer.stopPlay(true)
        }
    }

    // Player events are received but not acted on.
    override fun onPlayEvent(event: Int, param: Bundle?) {

    }

    // Each event type builds one bean and puts it into one banner layout. Gift, guard and noble
    // beans stay 2000 ms, and entrance beans stay 3000 ms.
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            // The user's own send. combNum 1 makes onInit show the plain giftNum, and nothing is
            // shown when no user info is stored.
            MessageEvent.SEND_GIFT -> {
                val gift = event.data as LiveGift
                val userInfo = SPUtils.getInstance().userInfo
                userInfo?.let {
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.theUserId = userInfo.userId.toString()
                    sendGiftBean.theGiftStay = 2000
                    sendGiftBean.type = 1
                    sendGiftBean.combNum = 1
                    sendGiftBean.theSendGiftSize = gift.giftNum
                    sendGiftBean.userName = userInfo.userName
                    sendGiftBean.giftName = gift.giftName
                    sendGiftBean.giftImg = gift.giftPic
                    sendGiftBean.giftId = gift.giftId
                    sendGiftBean.isVisiable = userInfo.isInvisible
                    rewardLayout.put(sendGiftBean)
                }
            }
            // Chat messages get no handling here.
            MessageEvent.CHAT_MESSAGE -> {


            }
            // A gift announced through a chat message carries the sender's comboNum, so onInit
            // multiplies the count. A message with no gift adds nothing.
            MessageEvent.GIFT_MESSAGE -> {
                val liveChatBean = event.data as LiveChatBean
                val gift = liveChatBean.gift
                if (gift != null) {
                    val userInfo = liveChatBean.userInfo
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.theUserId = userInfo.userId.toString()
                    sendGiftBean.theGiftStay = 2000
                    sendGiftBean.type = 1
                    sendGiftBean.combNum = gift.comboNum
                    sendGiftBean.theSendGiftSize = gift.giftNum
                    sendGiftBean.userName = userInfo.userName
                    sendGiftBean.giftName = gift.giftName
                    sendGiftBean.giftImg = gift.giftPic
                    sendGiftBean.giftId = gift.giftId
                    sendGiftBean.isVisiable = userInfo.isInvisible
                    rewardLayout.put(sendGiftBean)
                }

            }
            // Opening a guard becomes a type 3 row in the gift layout.
            MessageEvent.OPEN_GUARD -> {
                val liveChatBean = event.data as LiveChatBean
                val userInfo = liveChatBean.userInfo
                userInfo?.let {
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.theUserId = userInfo.userId.toString()
                    sendGiftBean.theGiftStay = 2000
                    sendGiftBean.type = 3
                    sendGiftBean.isVisiable = userInfo.isInvisible
                    sendGiftBean.userName = userInfo.userName
                    rewardLayout.put(sendGiftBean)
                }
            }
            // A level entrance: a non-car bean that onInit of the level adapter shows with the
            // user level.
            MessageEvent.LEVEL_IN_ROOM -> {
                val liveChatBean = event.data as LiveChatBean
                val userInfo = liveChatBean.userInfo
                userInfo?.let {
                    val levelBean = UserLevelBean()
                    levelBean.userName = userInfo.userName
                    levelBean.userLv = userInfo.userLv
                    levelBean.isVisiable = userInfo.isInvisible
                    levelBean.userName = userInfo.userName
                    levelBean.theGiftStay = 3000
                    rewardLayoutLevel.put(levelBean)
                }
            }
            // A car entrance: isCar, carNum and nobleLv drive the car branch in the level adapter.
            MessageEvent.CAR_IN_ROOM -> {
                val liveChatBean = event.data as LiveChatBean
                val userInfo = liveChatBean.userInfo
                userInfo?.let {
                    val levelBean = UserLevelBean()
                    levelBean.userName = userInfo.userName
                    levelBean.userLv = userInfo.userLv
                    levelBean.carNum = userInfo.car
                    levelBean.nobleLv = userInfo.nobleLv
                    levelBean.isCar = true
                    levelBean.isVisiable = userInfo.isInvisible
                    levelBean.userName = userInfo.userName
                    levelBean.theGiftStay = 3000
                    rewardLayoutLevel.put(levelBean)
                }
            }
            // A list entrance carries the portrait and crown state into rewardLayoutList.
            MessageEvent.LIST_IN_ROOM -> {
                val liveChatBean = event.data as LiveChatBean
                val userInfo = liveChatBean.userInfo
                userInfo?.let {
                    val levelBean = UserLevelBean()
                    levelBean.userName = userInfo.userName
                    levelBean.userLv = userInfo.userLv
                    levelBean.pic = userInfo.portrait
                    levelBean.state = userInfo.state
                    levelBean.isVisiable = userInfo.isInvisible
                    levelBean.userName = userInfo.userName
                    levelBean.theGiftStay = 3000
                    rewardLayoutList.put(levelBean)
                }

            }
            // A noble entrance becomes a type 2 row in the gift layout, with its icon chosen by
            // nobleLv.
            MessageEvent.NOBLE_IN_ROOM -> {
                val liveChatBean = event.data as LiveChatBean
                val userInfo = liveChatBean.userInfo
                userInfo?.let {
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.theUserId = userInfo.userId.toString()
                    sendGiftBean.theGiftStay = 2000
                    sendGiftBean.type = 2
                    sendGiftBean.nobleLv = userInfo.nobleLv
                    sendGiftBean.isVisiable = userInfo.isInvisible
                    sendGiftBean.userName = userInfo.userName
                    rewardLayout.put(sendGiftBean)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    // Stops playback and cancels both PK countdowns when the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        stopPlay()
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true)
        }
        mPKTimer?.cancel()
        mPKPunishmentTimer?.cancel()
    }
}
