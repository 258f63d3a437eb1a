/*
 * Runs the anchor's overlay on a live broadcast: it fills in the room details, polls the online
 * audience every 20 seconds through the presenter, and turns button taps and popup toggles into
 * EventBus events for the streaming side. Server replies come back through onReceive, keyed by a
 * type number or a button id, and either refill the audience and invitation lists or start a PK.
 * IM traffic arrives through the two onMainThread subscribers: JSON strings become chat rows and
 * entry effects, and custom TIM elements carry the PK request, the reply and the join_pk handshake
 * built by the build…Message helpers. mPkMessage, pkUser and isShowPkDialog hold the current PK
 * state between those calls.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.alertview.AlertView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.example.zhouwei.library.CustomPopWindow
import com.google.gson.Gson
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.bean.PKMessage
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.AnchorPkInfos
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.bean.respone.LiveUser
import com.live.whcd.yingqu.bean.respone.PKInvitation
import com.live.whcd.yingqu.bean.respone.PKRandom
import com.live.whcd.yingqu.bean.respone.User
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.EndLiveActivity
import com.live.whcd.yingqu.ui.adapter.LiveUserAdapter
import com.live.whcd.yingqu.ui.adapter.MessageAdapter
import com.live.whcd.yingqu.ui.adapter.MyInvaitationAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.widget.BottomGuardDialog
import com.live.whcd.yingqu.ui.widget.BottomRankDialog
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_anchor_live_layer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.sdk27.coroutines.onClick

class AnchorLiveLayerFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(live: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("live", live) }
    }
    /**
     * Bound to the "live" key, which is the same key the secondary constructor stores the LiveData
     * under.
     */
    val live: LiveData by BindLoader("live")

    /**
     * Built on first use and then reused, so later taps show the same dialog instance for this
     * room.
     */
    val rankDialog by lazy {
        BottomRankDialog(live)
    }

    val guardDialog by lazy {
        BottomGuardDialog(live)
    }
    /*
     * 成员属性
     * */
    val TYPE_USERS = 1
    /**
     * Backs userAdapter; each audience poll reply replaces its whole content.
     */
    val mUsers: ArrayList<User> by lazy {
        arrayListOf<User>()
    }
    val userAdapter by lazy {
        LiveUserAdapter(mUsers)
    }
    val anchorLoginDialog by lazy { createLoginDialog(this@AnchorLiveLayerFragment) }
    val pkRandomDialog by lazy { createPkRandomDialog(this@AnchorLiveLayerFragment) }
    /**
     * Tag for a presenter reply that onReceive only shows as a toast.
     */
    val TYPE_END_RANDOM_PK = 5
    val randomDialog: AlertView by lazy { createRandomDialog(this@AnchorLiveLayerFragment) }
    /**
     * Shared with invaitationAdapter and refilled from each PKInvitation reply.
     */
    val mDatas: ArrayList<PKRandom> by lazy {
        arrayListOf<PKRandom>()
    }
    val invitiationDialog by lazy { createInvitiationDialog(this@AnchorLiveLayerFragment) }
    /**
     * The item listener set in initView records the tapped row in selectPosition and redraws every
     * row so the new selection shows.
     */
    val invaitationAdapter: MyInvaitationAdapter by lazy { MyInvaitationAdapter(mDatas) }
    val pkInvitationDialog by lazy { createPkInvitationDialog(this@AnchorLiveLayerFragment) }
    val pkAcceptDialog by lazy { createPkAcceptDialog(this@AnchorLiveLayerFragment) }
    /**
     * Created eagerly and shared with msgAdapter; onMainThread(String) appends to it and notifies
     * the adapter of the new row.
     */
    val mMsgs: ArrayList<LiveChatBean> = arrayListOf()
    val msgAdapter: MessageAdapter by lazy {
        MessageAdapter(mMsgs)
    }
    /**
     * onReceive tells replies apart only by this number, so it must differ from TYPE_USERS,
     * TYPE_END_RANDOM_PK and the R.id values matched there.
     */
    val TYPE_PK_START: Int = 2
    val closeLiveDialog by lazy { createCloseLiveDialog(this@AnchorLiveLayerFragment) }
    val pkDialog by lazy { createPkDialog(this) }
    /**
     * Inflated once with no parent; showPopMenu rebinds its click listeners each time the popup
     * opens.
     */
    val contentView by lazy { LayoutInflater.from(context).inflate(R.layout.popup_open_live, null) }
    /**
     * Wraps the single contentView, so the popup keeps its toggled labels and icons between
     * openings.
     */
    val popWindow by lazy {
        CustomPopWindow.PopupWindowBuilder(context)
            .setView(contentView)
            .create()
    }

    /**
     * Starts true and flips on every camera-switch tap; the flash toggle in handleLogic is refused
     * while it is true.
     */
    var isFountCamera = true
    var isMute = false
    var isLight = false
    var isOpenBeauty = false
    var tvAcceptUserName : TextView? = null
    var recyclerView : RecyclerView?=null
    var tvAcceptUserId : TextView? = null
    var ivAcceptUser : ImageView? = null
    /**
     * True while the accept dialog opened by an incoming request may still be showing;
     * closepkAcceptDialog resets it.
     */
    private var isShowPkDialog = false
    /**
     * Only reached through safe calls in the random-match reply, so while they are null that
     * update is skipped.
     */
    var ivUser2 : ImageView? = null
    var tvUserName2 : TextView? = null
    /**
     * The current PK message, set either by a random-match reply or by an incoming request.
     */
    var mPkMessage: PKMessage?=null
    /**
     * Sender of the latest PK request; its userName becomes the chat title once an accept arrives.
     */
    var pkUser: UserInfo? = null

    // 定时刷新在线用户列表
    var userListDisposable: Disposable?=null

    /**
     * Ends the 20-second poll; otherwise the interval would keep calling the presenter after the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        userListDisposable?.dispose()
    }

    /**
     * The isShowing check keeps a repeated login prompt from stacking a second show on the same
     * dialog.
     */
    override fun toLogin() {
        if (!anchorLoginDialog.isShowing) {
            anchorLoginDialog.show()
        }
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_anchor_live_layer
    }

    /**
     * Each tap on a control shown here produces a local toggle, an EventBus event or a dialog, and
     * the audience poll is started last.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        //默认消息布局
        chatLayout.initDefault()
        //初始化消息
        setLinearLayoutManagerVertical(rvMessage)
        rvMessage.adapter = msgAdapter
        // The notice bar hides itself once the marquee text has finished scrolling.
        tvNotify.setMarqueeCompleteListener {
            rlNotify.setVisible(false)
        }

        // Placeholder until the first audience poll reply sets the real count.
        tvUserNum.text = "0 人"

        tvNotify.setRepetType(0)
        tvNotify.content = live.content
        //启动主播列表
        setLinearLayoutManagerHorizontal(rvUser)
        rvUser.adapter = userAdapter
        // Fires at once and then every 20 seconds. A tick does nothing while no token is stored,
        // and each reply returns to onReceive under TYPE_USERS.
        userListDisposable = Observable.interval(0, 20, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                if (SPUtils.getInstance().token !=null)
                presenter.setType(TYPE_USERS).userList(live.anchorId)
            }
        ivAnchor.loadUrl(live.pic)
        tvAnchorName.text = live.userName.toString()
        btnClose.onClickDelay { closeLiveDialog.show() }
        tvRoomNum.text = "ID:${live.roomNo}"
        // The flag is flipped before the event is posted, so the flash check in handleLogic always
        // sees the lens in use after the switch.
        btnCamera.onClickDelay {
            isFountCamera = !isFountCamera
            EventBus.getDefault().post(MessageEvent(type = MessageEvent.SWITCH_CAMERA))
        }
        // Posts the new beauty state together with its type, then swaps the icon to match that
        // state.
        btnBeauty.onClickDelay {
            isOpenBeauty = !isOpenBeauty
            EventBus.getDefault().post(MessageEvent(isOpenBeauty, MessageEvent.BEAUTY_CAMERA))
            if (isOpenBeauty) {
                btnBeauty.setImageResource(R.mipmap.icon_kaimeiyan_75)
            } else {
                btnBeauty.setImageResource(R.mipmap.icon_guanmeiyan_59)
            }
        }

        btnRank.onClickDelay {
            rankDialog.show(childFragmentManager, "rankDialog")
        }
        btnGuard.onClickDelay {
            guardDialog.show(childFragmentManager, "guardDialog")
        }
        btnShare.onClickDelay {
            shareHtml()
        }
        btnMore .onClickDelay {
            showPopMenu(btnMore)
        }
        btnPk.onClick {
            pkDialog.show(childFragmentManager, "pkDialog")
        }
        // The row choice is kept only in the adapter; nothing is sent to the server here.
        invaitationAdapter.setOnItemClickListener{ adapter, view, position ->
            invaitationAdapter.selectPosition = position
            invaitationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * data.data is written back to JSON and parsed again, so each branch can read the same body as
     * its own class.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        when (type) {
            //刷新在线列表
            TYPE_USERS -> {
                val user = Gson().fromJson(json, LiveUser::class.java)
                // The shown count adds the room's personNum to the server's allNum, e.g. allNum 12
                // plus personNum 30 shows "42 人".
                tvUserNum.text = "${user.allNum + live.personNum} 人"
                // The list is cleared and notified before the refill, so rows that dropped out of
                // the new list are removed from the view.
                mUsers.clear()
                userAdapter.notifyDataSetChanged()
                mUsers.addAll(user.userList)
                userAdapter.notifyDataSetChanged()
            }
            //随机匹配请求
            R.id.btnRandom-> {
                // A random match was found. The opponent's portrait and name fill the second-user
                // views, and a PKMessage is built here as if the opponent had sent it.
                val randomData = Gson().fromJson(json,PKRandom::class.java)
                ivUser2?.loadUrl(randomData.portrait)
                tvUserName2?.text = randomData.nickName.toString()
                mPkMessage = PKMessage()
                // Throws if no user info is stored. The opponent's ids, name, portrait and stream
                // go over a copy of it, whose totalImGroupId (this anchor's PK group) is joined below.
                val userInfo = SPUtils.getInstance().userInfo!!.copy(anchorId = randomData.anchorId, userId = randomData.userId, userName = randomData.nickName)
                userInfo.portrait = randomData.portrait
                mPkMessage!!.userInfo = userInfo
                mPkMessage!!.data = PKMessage.PKData().apply { accelerateURL = randomData.playUrl }
                // IN_PK is posted for the streaming side with the opponent's playUrl before the
                // server is told that the PK has started.
                EventBus.getDefault().post(MessageEvent(mPkMessage!!, MessageEvent.IN_PK))
                // Opponent's anchorId first, own anchorId second; the reply comes back under
                // TYPE_PK_START.
                presenter.setType(TYPE_PK_START)
                    .pkStart(mPkMessage!!.userInfo.anchorId,SPUtils.getInstance().userInfo!!.anchorId)
                //是否加入PK群
                App.inPk = true
                // Joins the PK group named in the copied profile. A failure is only logged and the
                // PK continues.
                TIMGroupManager.getInstance().applyJoinGroup(mPkMessage!!.userInfo.totalImGroupId,"",object : TIMCallBack{
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.e("applyJoinGroup: code= $code desc=$desc")
                    }
                })
                // Announces join_pk with that group id in this room's own IM group, and the
                // "join_pk" branch below makes receivers join the same group.
                val joinPkGroupMessage = buildJoinPkGroupMessage(mPkMessage!!.userInfo.totalImGroupId)
                val sendConversation =
                    TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,
                        live.imGroupId
                    )
                LogUtils.e("发送加入大群消息" + live.imGroupId)
                sendConversation.sendMessage(joinPkGroupMessage,object: TIMValueCallBack<TIMMessage>{
                    override fun onSuccess(sentMessage: TIMMessage?) {

                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.e("sendJoinGroupMessageError:code=$code error =$desc")
                    }

                })


            }

            //PK请求要求
            R.id.btnInvitation-> {
                // Reply listing the anchors available for an invitation; the list is cleared and
                // notified before the refill, as with the audience list.
                val pkinvitation = Gson().fromJson(json,PKInvitation::class.java)
                mDatas.clear()
                invaitationAdapter.notifyDataSetChanged()
                mDatas.addAll(pkinvitation.datas)
                invaitationAdapter.notifyDataSetChanged()
            }

            //PK结束
            TYPE_END_RANDOM_PK -> {
                // No state changes for this reply; only the server's message is shown.
                toast(data.msg)
            }
            TYPE_PK_START ->{
                // PK scores or infos are not used here and are forwarded as PK_INFOS to whichever
                // subscriber draws them.
                val startInfos = Gson().fromJson(json,AnchorPkInfos::class.java)
                EventBus.getDefault().post(MessageEvent(startInfos, MessageEvent.PK_INFOS))
            }

        }
    }

    /*
    * 关闭我的邀请列表dialog
    * */
    fun closePkInvitationDialog() {
        // A PK response may come when this sheet is not shown; dismissing it then would throw.
        if (pkInvitationDialog.isAdded) pkInvitationDialog.dismiss()
    }

    /*
    * 关闭等待匹配dialog
    * */
    fun closePkRandomDialog() {
        // isAdded is false when the sheet was never shown or has already closed, and in that case
        // the call does nothing.
        if (pkRandomDialog.isAdded) pkRandomDialog.dismiss()
    }

    /*
    * 关闭PKdialog
    * */
    fun closePkDialog() {
        pkDialog.dismiss()
    }

    /**
     * Serialises a "pk" request with Gson into the bytes of a single TIMCustomElem. The receiver's
     * onMainThread(TIMMessage) reads element 0 and routes on cmd and data.type, and the attached
     * stored profile tells it the sender's ids and groups.
     */
    fun buildPkMessage(accelerateURL:String):TIMMessage{
        val pkMessage = PKMessage()
        val pkData = PKMessage.PKData()
        pkData.type = "request"
        pkData.action = "start"
        pkData.accelerateURL = accelerateURL
        pkMessage.cmd = "pk"
        pkMessage.data = pkData
        pkMessage.userInfo = SPUtils.getInstance().userInfo
        val timMessage = TIMMessage()
        val customElem = TIMCustomElem()
        val toJson = Gson().toJson(pkMessage)
        customElem.data = toJson.toByteArray()
        timMessage.addElement(customElem)
        return timMessage
    }

    /**
     * Same envelope with type "response" and result "reject"; the receiver closes its waiting
     * dialogs and shows a refusal toast.
     */
    fun buildRejectMessage(accelerateURL: String):TIMMessage{
        val pkMessage = PKMessage()
        val pkData = PKMessage.PKData()
        pkData.type = "response"
        pkData.result = "reject"
        pkData.accelerateURL = accelerateURL
        pkMessage.cmd = "pk"
        pkMessage.data = pkData
        pkMessage.userInfo = SPUtils.getInstance().userInfo
        val timMessage = TIMMessage()
        val customElem = TIMCustomElem()
        val toJson = Gson().toJson(pkMessage)
        customElem.data = toJson.toByteArray()
        timMessage.addElement(customElem)
        return timMessage
    }

    /**
     * Same envelope with result "accept"; the receiver (the inviter) enters PK and joins its own
     * totalImGroupId, the PK group the sender joined from the request.
     */
    fun buildPkAcceptMessage(accelerateURL: String):TIMMessage{
        val pkMessage = PKMessage()
        val pkData = PKMessage.PKData()
        pkData.type = "response"
        pkData.result = "accept"
        pkData.accelerateURL = accelerateURL
        pkMessage.cmd = "pk"
        pkMessage.data = pkData
        pkMessage.userInfo = SPUtils.getInstance().userInfo
        val timMessage = TIMMessage()
        val customElem = TIMCustomElem()
        val toJson = Gson().toJson(pkMessage)
        customElem.data = toJson.toByteArray()
        timMessage.addElement(customElem)
        return timMessage

    }

    /**
     * The cmd "join_pk" message carries the group id in roomID, and any receiver joins that group
     * through the join_pk branch below.
     */
    fun buildJoinPkGroupMessage(imGroup:String):TIMMessage{
        val pkMessage = PKMessage()
        val pkData = PKMessage.PKData()
        pkData.type = "join_pk"
        pkData.roomID = imGroup
        pkMessage.cmd = "join_pk"
        pkMessage.data = pkData
        pkMessage.userInfo = SPUtils.getInstance().userInfo
        val timMessage = TIMMessage()
        val customElem = TIMCustomElem()
        val toJson = Gson().toJson(pkMessage)
        customElem.data = toJson.toByteArray()
        timMessage.addElement(customElem)
        return timMessage

    }

    /*
    * 关闭pk请求dialog
    * */
    fun closepkAcceptDialog() {
        // Resetting the flag here is what lets the next request skip closing a dialog that is
        // already gone.
        pkAcceptDialog.dismiss()
        isShowPkDialog = false
    }

    /*
 * 展示直播的弹窗
 * */
    private fun showPopMenu(ivMore: View) {
        // handleLogic runs on every opening and replaces the previous listeners on the same views.
        contentView.run {
            handleLogic(this)
        }
        val offx = -20
        // Moves the popup above the button: for a 120 px button and a 300 px popup, offy is -420,
        // so the popup ends where the button starts.
        val offy = -(ivMore.height + popWindow.height)
        popWindow.showAsDropDown(ivMore, offx, offy)
    }

    /*
     * 直播相关的弹窗点击事件
     * */
    private fun handleLogic(contentView: View) {
        val tvLight = contentView.find<TextView>(R.id.tvLight)
        val ivLight = contentView.find<ImageView>(R.id.ivLight)
        val btnLight = contentView.find<View>(R.id.btnLight)

        val tvVoice = contentView.find<TextView>(R.id.tvVoice)
        val ivVoice = contentView.find<ImageView>(R.id.ivVoice)
        val btnVoice = contentView.find<View>(R.id.btnVoice)
        /*
        * 关闭/开启 声音
        * */
        btnVoice.onClickDelay {
            // The label and icon show the action the next tap will do, e.g. "开声音" while muted, and
            // the new mute state is then posted.
            isMute = !isMute
            if (isMute) {
                tvVoice.text = "开声音"
                ivVoice.setImageResource(R.mipmap.icon_kaishengyin)
            } else {
                tvVoice.text = "关声音"
                ivVoice.setImageResource(R.mipmap.icon_guanshengyin)
            }
            EventBus.getDefault().post(
                MessageEvent(
                    isMute, MessageEvent.OPEN_MUTE
                )
            )
        }

        btnLight.onClickDelay {
            // With the front lens in use, the tap leaves isLight unchanged and posts nothing.
            if (isFountCamera) {
                toast("前置摄像头不能开启闪光")
                return@onClickDelay
            }
            isLight = !isLight
            if (isLight) {
                ivLight.setImageResource(R.mipmap.icon_guanshanguang)
                tvLight.text = "关闪光"
            } else {
                ivLight.setImageResource(R.mipmap.icon_kaishanguang)
                tvLight.text = "开闪光"
            }
            EventBus.getDefault().post(
                MessageEvent(
                    isLight, MessageEvent.OPEN_LIGHT
                )
            )
        }
    }

    private fun closeChat() {
        // Only hides the input row; text already typed stays in etInput.
        llInputParent.setVisible(false)
    }

    private fun showChat() {
        llInputParent.setVisible(true)
        etInput.requestFocus()
        KeyboardUtils.showSoftInput(etInput)
    }

    private fun sendText() {
        // Trims every character at or below a space, so whitespace and control characters alone
        // count as empty.
        val input = etInput.text.toString().trim { it <= ' ' }
        // The field is cleared only when it held text, and the keyboard is hidden in both cases.
        if (input.isNotEmpty()) {
            etInput.setText("")
            KeyboardUtils.hideSoftInput(activity!!)
        } else {
            KeyboardUtils.hideSoftInput(activity!!)
        }
    }

    /**
     * Any reply without a type ends the broadcast: the end screen opens and the host activity
     * finishes.
     */
    override fun onReceive(data: BaseResponse) {
        startActivity<EndLiveActivity>()
        activity?.finish()
    }

    override fun onError(throwable: Throwable, type: Int) {
        // Failures of type 0 close the host activity, those of type 4 are ignored, and all other
        // types go to the base handling.
        when(type){
            0 -> {
                activity?.finish()
            }
            4 -> {}
            else -> super.onError(throwable, type)
        }
    }

    /*
    * 收到的消息
    * */
    @Subscribe
    fun onMainThread(json: String) {
        LogUtils.e("收到礼物消息" + json)
        // The JSON is parsed as LiveChatBean, and its type picks between forwarding it to the
        // effects side and listing it in chat.
        val msg = Gson().fromJson(json, LiveChatBean::class.java)
        val type = msg.type
        when (type) {
            //礼物
            1 -> {
                // Gifts are forwarded for animation and are not added to the chat list.
                EventBus.getDefault()
                    .post(MessageEvent(msg, MessageEvent.GIFT_MESSAGE))
            }
            //用户
            0 -> {
                // Messages with empty content are dropped, so they never take up a row.
                if (!msg.content.isNullOrEmpty()) {
                    //添加msg
                    mMsgs.add(msg)
                }else {
                    LogUtils.d("pk gift message ")
                }
            }

            //进入直播间
            2 -> {
                // Invisible users are still listed, without the entry effects.
                if(msg.userInfo.isInvisible == 1){
                    mMsgs.add(msg)
                }else{
                    //信息流
                    mMsgs.add(msg)
                    //是否贵族
                    if (msg.userInfo.nobleLv != 0) {
                        EventBus.getDefault()
                            .post(MessageEvent(msg, MessageEvent.NOBLE_IN_ROOM))
                    }
                    when {
                        // The car check comes first: a user with car 3 and userLv 25 gets only
                        // CAR_IN_ROOM, and level 20 or more counts only without a car of 3 or
                        // above.
                        msg.userInfo.car >= 3 -> {
                            LogUtils.e("佩戴坐驾进入直播间")
                            EventBus.getDefault().post(
                                MessageEvent(msg, MessageEvent.CAR_IN_ROOM)
                            )
                        }
                        msg.userInfo.userLv > 19 -> {
                            EventBus.getDefault().post(
                                MessageEvent(msg, MessageEvent.LEVEL_IN_ROOM)
                            )
                        }
                    }
                    //打动态效果
                    when (msg.userInfo.state) {
                        // States 1, 2 and 3 all post the same LIST_IN_ROOM event; any other state
                        // posts nothing.
                        1 -> {
                            EventBus.getDefault()
                                .post(MessageEvent(msg, MessageEvent.LIST_IN_ROOM))
                        }
                        2 -> {
                            EventBus.getDefault()
                                .post(MessageEvent(msg, MessageEvent.LIST_IN_ROOM))
                        }
                        3 -> {
                            EventBus.getDefault()
                                .post(MessageEvent(msg, MessageEvent.LIST_IN_ROOM))
                        }
                    }
                }

            }

            //开通守护
            3 -> {
                // Guard openings are forwarded only and are not listed in the chat.
                EventBus.getDefault().post(
                    MessageEvent(msg, MessageEvent.OPEN_GUARD)
                )
            }
        }
        // Reached after every type; only a message listed above is notified, at its own index.
        if (mMsgs.lastOrNull() === msg) msgAdapter.notifyItemInserted(mMsgs.size - 1)
        // Auto-scroll starts once there are more than five rows, so a short list stays where it
        // is.
        if (mMsgs.size > 5) {
            rvMessage.smoothScrollToPosition(mMsgs.size - 1)
        }
    }

    @Subscribe
    fun onMainThread(msg: TIMMessage) {
        // Only the first element is read, and a message whose first element is not custom is
        // ignored.
        msg.getElement(0).let {
            if (it is TIMCustomElem) {
                val message = String(it.data)
                LogUtils.e("收到PK消息：" + message)
                val pkMessage = Gson().fromJson(message, PKMessage::class.java)
                when(pkMessage.cmd){
                    "pk" -> {
                        when(pkMessage.data.type){
                            "request" -> {
                                //关闭未关闭的pk邀请dialog
                                if (isShowPkDialog){
                                    // A newer request replaces the pending one, and its dialog is
                                    // closed before the new one opens.
                                    closepkAcceptDialog()
                                }
                                // The request and its sender are kept so that later PK steps know
                                // who asked.
                                mPkMessage = pkMessage
                                pkAcceptDialog.show(childFragmentManager,"pkAcceptDialog" )
                                pkUser = pkMessage.userInfo
                                isShowPkDialog = true
                            }
                            "response" -> {
                                when(pkMessage.data.result){
                                    "reject" -> {
                                        // Either waiting dialog may be open, depending on whether
                                        // the request came from random matching or an invitation,
                                        // so both are closed.
                                        closePkRandomDialog()
                                        closePkInvitationDialog()
                                        toast("对方拒绝了您的PK请求")
                                    }
                                    "accept" -> {
                                        // Enters PK with the accepter's message, then joins its
                                        // own PK group and announces that group in this room's IM
                                        // group.
                                        closePkRandomDialog()
                                        closePkInvitationDialog()
                                        EventBus.getDefault().post(MessageEvent(pkMessage, MessageEvent.IN_PK))
                                        val userInfo = SPUtils.getInstance().userInfo
                                        if (userInfo==null){
                                            LogUtils.e("userInfo is null")
                                        }
                                        val joinPkGroupMessage =
                                            buildJoinPkGroupMessage(userInfo!!.totalImGroupId)

                                        val sendConversation =
                                            TIMManager.getInstance().getConversation(
                                                TIMConversationType.Group,
                                                //发起直播间消息群
                                                live.imGroupId
                                            )
                                        App.inPk = true
                                        LogUtils.e("发送加入大群消息" + live.imGroupId)
                                        // The chat panel is pointed at this room's group, titled
                                        // with the stored requester's name.
                                        val chatInfo = ChatInfo().apply {
                                            chatName = pkUser?.userName
                                            id = live.imGroupId
                                            type = TIMConversationType.Group
                                        }
                                        chatLayout.setChatInfo(chatInfo)
                                        sendConversation.sendMessage(joinPkGroupMessage,object: TIMValueCallBack<TIMMessage>{
                                            override fun onError(code: Int, desc: String?) {
                                                LogUtils.e("sendJoinGroupMessageError:code=$code error =$desc")
                                            }

                                            override fun onSuccess(sentMessage: TIMMessage?) {
                                                LogUtils.e("sendJoinGroupMessage")
                                            }

                                        })
                                        TIMGroupManager.getInstance().applyJoinGroup(userInfo.totalImGroupId,"",object : TIMCallBack{
                                            override fun onSuccess() {

                                            }

                                            override fun onError(code: Int, desc: String?) {
                                                LogUtils.e("applyJoinGroup: code= $code desc=$desc")
                                            }

                                        })

                                        // Own anchorId first and the accepter's second, which is
                                        // the reverse of the order in the random-match branch.
                                        presenter
                                            .setType(TYPE_PK_START)
                                            .pkStart(userInfo.anchorId,pkMessage.userInfo.anchorId)
                                    }
                                }

                            }
                        }
                    }
                    "join_pk" -> {
                        // Joins the group named in roomID so the receiver shares the PK group of
                        // the anchor who announced it; the result is only logged.
                        TIMGroupManager.getInstance().applyJoinGroup(pkMessage.data.roomID,"",object:TIMCallBack{
                            override fun onSuccess() {
                                LogUtils.e("join pk group success")
                            }

                            override fun onError(code: Int, desc: String?) {
                                LogUtils.e("join pk group error :${desc}")
                            }

                        })
                    }
                    
                }

            }
        }
    }

}
