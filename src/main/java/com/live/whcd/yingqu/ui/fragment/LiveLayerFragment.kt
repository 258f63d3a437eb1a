/*
 * Runs the overlay drawn over a live room. It shows the anchor's header and viewer list, handles
 * the buttons for gifts, ranks, guard, share and report, and sends room chat through chatLayout
 * bound to the room's IM group. Presenter requests are tagged with setType, and the tag routes
 * each result back through onReceive. Incoming chat JSON and IM messages arrive in the @Subscribe
 * methods, which turn them into list rows or further MessageEvents. After a PK notice the viewer
 * joins a second group, and gifts are then also sent there by briefly rebinding chatLayout.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.bean.PKMessage
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.bean.respone.LiveUser
import com.live.whcd.yingqu.bean.respone.PKGiftInfo
import com.live.whcd.yingqu.bean.respone.PersionalData
import com.live.whcd.yingqu.bean.respone.User
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.ChatActivity
import com.live.whcd.yingqu.ui.activity.PersionalHomeActivity
import com.live.whcd.yingqu.ui.adapter.LiveUserAdapter
import com.live.whcd.yingqu.ui.adapter.MessageAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.widget.BottomGiftDialog
import com.live.whcd.yingqu.ui.widget.BottomGuardDialog
import com.live.whcd.yingqu.ui.widget.BottomRankDialog
import com.live.whcd.yingqu.ui.widget.SlideMenu
import com.live.whcd.yingqu.ui.widget.UserLevelView
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_live_layer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class LiveLayerFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(live: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("live", live) }
    }
    /**
     * Read through BindLoader under the same "live" key the constructor writes, so the fragment
     * needs those arguments before any lazy dialog or request below touches it.
     */
    val live: LiveData by BindLoader("live")
    override fun onDestroy() {
        super.onDestroy()
        // Stops the viewer-list timer started in initView; an Observable.interval keeps emitting
        // until it is disposed.
        userListDisposable?.dispose()

    }

    /**
     * Only set, to true, in onMessageEvent on IN_PK; while true, gifts mirrored to the PK group
     * are sent as type 5 PK-score messages.
     */
    var isPk = false;//判断用户是否正在PK
    var userListDisposable: Disposable? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_layer
    }

    override fun loadData(page: Int) {
    }

    val giftDialog: BottomGiftDialog by lazy {
        BottomGiftDialog(live)
    }

    val rankDialog: BottomRankDialog by lazy {
        BottomRankDialog(live)
    }
    val guardDialog: BottomGuardDialog by lazy {
        BottomGuardDialog(live)
    }

    /**
     * Stays empty until applyJoinGroup succeeds; setGiftMessage treats a non-empty value as the
     * signal to also send gifts to this group.
     */
    var pkImGroupId = ""


    /**
     * Inflated once with no parent; every find below looks inside this view, and userInfoDialog
     * displays it.
     */
    val userInfoView by lazy {
        LayoutInflater.from(activity).inflate(R.layout.dialog_user_info, null, false)
    }
    val tvName by lazy {
        userInfoView.find<TextView>(R.id.tvName)
    }
    val ivSex by lazy {
        userInfoView.find<ImageView>(R.id.ivSex)
    }
    val ivHead1 by lazy {
        userInfoView.find<ImageView>(R.id.ivHead)
    }
    val userLevel by lazy {
        userInfoView.find<UserLevelView>(R.id.userLevel)
    }
    val tvPopularity by lazy {
        userInfoView.find<TextView>(R.id.tvPopularity)
    }
    val tvFollowNum by lazy {
        userInfoView.find<TextView>(R.id.tvFollowNum)
    }
    val tvFansNum by lazy {
        userInfoView.find<TextView>(R.id.tvFansNum)
    }
    val btnFollow1 by lazy {
        userInfoView.find<TextView>(R.id.btnFollow)
    }
    val btnHome by lazy {
        userInfoView.find<TextView>(R.id.btnHome)
    }
    val btnChat by lazy {
        userInfoView.find<TextView>(R.id.btnChart)
    }
    val btnClose1 by lazy {
        userInfoView.find<ImageView>(R.id.btnClose)
    }
    val btnReport by lazy {
        userInfoView.find<TextView>(R.id.btnReport)
    }
    /**
     * activity!! makes first access before the fragment is attached throw; it is first touched
     * from click handlers set in initView.
     */
    val userInfoDialog by lazy {
        AlertDialog.Builder(activity!!, R.style.NoBackGroundDialog)
            .setView(userInfoView).create()
    }

    /**
     * Tag for viewer-list requests, so onReceive(data, type) can tell them apart from follow and
     * report results, which are tagged with view ids.
     */
    val TYPE_USERS = 1


    /**
     * The adapter holds the same mUsers instance, so onReceive refills that list in place and only
     * has to notify.
     */
    val userAdapter by lazy {
        LiveUserAdapter(mUsers)
    }

    val mUsers by lazy {
        ArrayList<User>()
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {

        // Hides the notice bar once the marquee finishes scrolling.
        tvNotify.setMarqueeCompleteListener {
            rlNotify.setVisible(false)
        }
        tvNotify.setRepetType(0)
        tvNotify.setContent(live.content)
        //初始化消息的发送窗口

        chatLayout.initDefault()

        // Binds chatLayout to the room group before any send; setGiftMessage and sendText rely on
        // this being the default target.
        setChatInfos(live.imGroupId)
        tvGuardNum.text = "守护 ${live.guardNum}"
        // No branch of onReceive(data, type) matches tag 0; the anchor card is filled by
        // onReceive(data), which parses PersionalData.
        presenter.setType(0).homepage(live.userId, 1)
        // Shown by default and hidden again for nobleLv 0; levels 1 to 5 pick a badge, and any
        // other value keeps the layout's image.
        ivUserNoble.setVisible(true)

        setLinearLayoutManagerHorizontal(rvUser)
        rvUser.adapter = userAdapter
        when (live.nobleLv) {//直播间内，主播的贵族显示
            0 -> {
                ivUserNoble.setVisible(false)
            }
            1 -> {
                ivUserNoble.setImageResource(R.mipmap.live_qiahiguizu)
            }
            2 -> {
                ivUserNoble.setImageResource(R.mipmap.live_qingtongguizu)
            }
            3 -> {
                ivUserNoble.setImageResource(R.mipmap.live_baiyinguizu)
            }
            4 -> {
                ivUserNoble.setImageResource(R.mipmap.live_huangjinguizu)
            }
            5 -> {
                ivUserNoble.setImageResource(R.mipmap.live_wangzheguizu)
            }
        }

        // The initial delay of 0 makes the first tick fire at once, then one every 30 s; each tick
        // asks for the viewer list under TYPE_USERS.
        userListDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                presenter.setType(TYPE_USERS).userList(live.anchorId)
            })



        btnClose1.onClickDelay {
            if (userInfoDialog.isShowing) {
                userInfoDialog.dismiss()
            }
        }
        btnHome.onClickDelay {
            requireActivity().startActivity<PersionalHomeActivity>("userId" to live.userId)
        }
        btnChat.onLoginClickDelay {
            // A totalMoney below 30000 blocks private chat with a toast: 29999 is refused, while
            // 30000 opens ChatActivity.
            if (SPUtils.getInstance().userInfo!!.totalMoney < 30000) {
                Toast.makeText(requireActivity(), "与主播聊天需充值满3万元", Toast.LENGTH_SHORT).show()
                return@onLoginClickDelay
            }
            val info = ChatInfo()
            info.setType(TIMConversationType.C2C)//单聊,
            info.setId(live.userId);
            info.setChatName(live.userName)
            // The ChatInfo travels as a Gson JSON string under the "ChatInfo" extra.
            requireActivity().startActivity<ChatActivity>("ChatInfo" to Gson().toJson(info))
        }


        btnReport.onLoginClickDelay {
            // Closes the user card first, so the report sheet does not open on top of it.
            if (userInfoDialog.isShowing) {
                userInfoDialog.dismiss()
            }
            if (!reportAlert.isShowing) {
                reportAlert.show()
            }
        }

        btnFollow1.onLoginClickDelay {
            // Both follow buttons use the R.id.btnFollow tag, so the single matching onReceive
            // branch hides both of them.
            presenter.setType(R.id.btnFollow).follow(live.userId)
        }

        ivAnchor.onClickDelay {
            if (!userInfoDialog.isShowing) {
                userInfoDialog.show()
            }
        }
        ivAnchor.loadUrl(live.pic)
        tvAnchorName.text = "${live.userName}"
        tvRoomNum.text = "ID:${live.roomNo}"
        // A value of 1 hides both follow buttons; any other value shows them.
        if (live.isFollow == 1) {
            btnFollow.setVisible(false)
            btnFollow1.setVisible(false)
        } else {
            btnFollow.text = "关注"
            btnFollow.setBackgroundResource(R.drawable.shape_yellow_button)
            btnFollow.setVisible(true)
            btnFollow1.setVisible(true)
        }

        btnFollow.onClickDelay {
            presenter.setType(R.id.btnFollow).follow(live.userId)
        }
        btnInput.onClickDelay {
            showChat()
        }
        KeyboardUtils.registerSoftInputChangedListener(activity!!) {
            // A keyboard height below 50 counts as closed, which collapses the input bar and
            // brings back the message list.
            if (it < 50) {
                closeChat()
            }
        }
        btnClose.onClickDelay {
            activity?.finish()
        }
        btnShare.onClickDelay {
            shareHtml()
        }
        btnGift.onClickDelay {
            giftDialog.show(childFragmentManager, "BottomGiftDialog");
        }
        sendInput.onLoginClickDelay {
            val userInfo = SPUtils.getInstance().userInfo
            // With no stored user the block is skipped and nothing happens. Level 1 is refused,
            // and an empty field returns here; text of only spaces passes on to sendText, which
            // toasts the hint.
            userInfo?.run {
                if (userInfo.userLv < 2) {
                    Toast.makeText(requireActivity(), "等级达到2级才能发言", Toast.LENGTH_SHORT).show()
                    return@onLoginClickDelay
                }
                if (etInput.text.toString().isEmpty()) {
                    return@onLoginClickDelay
                }
                sendText()
            }

        }
        btnRank.onClickDelay {
            rankDialog.show(childFragmentManager, "rankDialog");
        }
        btnGuard.onClickDelay {
            guardDialog.show(childFragmentManager, "guardDialog");
        }

        giftDialog.setOnGiftSendLisenter(object : BottomGiftDialog.OnGiftSendLisenter {
            override fun onSend(gift: LiveGift, num: Int) {
                val userInfo = SPUtils.getInstance().userInfo
                if (userInfo == null) {
                    toLogin()
                    return
                }

                // Cost is gold × num: 10 gold × 5 = 50. With myMoney at 40 the recharge dialog
                // opens and nothing is sent.
                var totalPrice = gift.gold * num;

                if (userInfo.myMoney < totalPrice) {
                    rechargeDialog()
                    return
                }
                // The balance is deducted and saved locally before sending, so the gift dialog
                // shows the new balance at once.
                userInfo.myMoney = userInfo.myMoney - gift.gold * num
                SPUtils.getInstance().putUserInfo(userInfo)
                giftDialog.setGold(userInfo)
                // Resets the combo count and records the chosen quantity before the event and chat
                // message carry the gift.
                gift.comboNum = 1
                gift.giftNum = num
                EventBus.getDefault().post(MessageEvent(gift, MessageEvent.SEND_GIFT))
                setGiftMessage(gift)

            }
        })

        slideMenu.setOnChangeLisenter(object : SlideMenu.OnChangeLisenter {
            override fun onChange(isLeft: Boolean) {
                // Sliding the menu to the left hides the keyboard.
                if (isLeft) {
                    KeyboardUtils.hideSoftInput(etInput)
                }
            }
        })

        setLinearLayoutManagerVertical(rvMessage)
        rvMessage.adapter = msgAdapter

        // Announces the viewer's entry as soon as the view is wired.
        sendText(2)//进入直播间提示
    }

    /**
     * Rebinds chatLayout's target; each sendMessage goes to whichever group was set last.
     */
    private fun setChatInfos(imGroupId: String) {
        val info = ChatInfo()
        info.setChatName(live.userName)
        info.setId(imGroupId)
        info.setType(TIMConversationType.Group)
        chatLayout.setChatInfo(info);
    }

    private fun setGiftMessage(gift: LiveGift) {
        // Rebinding first makes the room group the target whatever group a previous call left
        // bound.
        setChatInfos(live.imGroupId)

        val bean = LiveChatBean();

        val userInfo = SPUtils.getInstance().userInfo;
        if (userInfo != null) {
            userInfo.isGuard = live.guardTime//显示用户
            bean.userInfo = userInfo
        }
        bean.type = 1
        bean.gift = gift
        // The chat payload also carries whatever text is currently in the input field.
        bean.content = etInput.text.toString()
        // The message is built from a JSON snapshot, so changing bean below does not alter this
        // type 1 room message.
        var info = MessageInfoUtil.buildTextMessage(Gson().toJson(bean))
        chatLayout.sendMessage(info, false)

        if (pkImGroupId.isNotEmpty()) {
            if (isPk) {
                // During PK the mirrored message becomes a type 5 custom message with points =
                // gold × giftNum × 100: 10 gold × 3 = 3000. Without PK, the same type 1 text
                // message is sent.
                bean.type = 5;
                val pkGold = gift.gold * gift.giftNum * 100L
                bean.pkInfos = PKGiftInfo(live.anchorId, pkGold)
                info = MessageInfoUtil.buildCustomMessage(Gson().toJson(bean))
            }
            // The order matters: switch to the PK group, send, then switch back so later chat and
            // gifts reach the room.
            setChatInfos(pkImGroupId)
            chatLayout.sendMessage(info, false)
            setChatInfos(live.imGroupId)
        }
    }

    private fun closeChat() {
        btnInput.setVisible(true)
        // Closing restores the collapsed input button and the message list; showChat does the
        // reverse and focuses the field.
        llInputParent.setVisible(false)
        rvMessage.setVisible(true)
    }

    private fun showChat() {
        btnInput.setVisible(false)
        llInputParent.setVisible(true)
        etInput.requestFocus()
        KeyboardUtils.showSoftInput(etInput)
        rvMessage.setVisible(false)
    }

    /**
     * Type 2 sends the entry notice and fires the entrance effects locally; any other type sends
     * the typed chat and appends it to the list.
     */
    private fun sendText(type: Int = 0) {
        if (type == 2) {//进入直播间
            val bean = LiveChatBean();
            bean.type = type
            val userInfo = SPUtils.getInstance().userInfo;
            // With no stored user, no entry notice is sent.
            userInfo?.run {

                // Copies guardTime and listNum into the stored user object, so receivers can
                // render the guard badge and rank.
                userInfo.isGuard = live.guardTime//显示用户
                userInfo.state = live.listNum//显示用户

                bean.userInfo = userInfo

                val info: MessageInfo
                if (type == 2) {//进入提示
                    LogUtils.e("进入直播间")
                    bean.content = "进入直播间"
                } else {
                    bean.content = etInput.text.toString()
                }
                info = MessageInfoUtil.buildTextMessage(Gson().toJson(bean))

                chatLayout.sendMessage(info, false)

                // The viewer's own entry is posted locally as CHAT_MESSAGE, then goes through the
                // same effect rules as a received type 2 message.
                val messageEvent = MessageEvent(bean, MessageEvent.CHAT_MESSAGE)
                EventBus.getDefault().post(messageEvent);
                // Invisible users get the chat event but none of the entrance effects.
                if (bean.userInfo.isInvisible == 1) {
                    return
                }
                if (bean.userInfo.nobleLv != 0) {
                    val messageEvent =
                        MessageEvent(bean, MessageEvent.NOBLE_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//高贵座驾，贵族用户进入显示
                }

                // A car of 3 or more wins over level; the level effect needs userLv 20 or above
                // with car below 3. For example, car 2 with level 25 gives LEVEL_IN_ROOM.
                if (bean.userInfo.car >= 3) {
                    LogUtils.e("佩戴坐骑进入直播间")
                    val messageEvent =
                        MessageEvent(bean, MessageEvent.CAR_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//坐骑头像进场特效
                } else if (bean.userInfo.userLv > 19) {
                    val messageEvent =
                        MessageEvent(bean, MessageEvent.LEVEL_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//等级提示，进入直播间
                }
                // state holds the copied listNum, so only ranks 1 to 3 get the rank entrance
                // notice.
                if (bean.userInfo.state == 1 || bean.userInfo.state == 2 || bean.userInfo.state == 3) {
                    val messageEvent =
                        MessageEvent(bean, MessageEvent.LIST_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//榜单提示，进入直播间
                }

            }
        } else {
            // Trimming means text of only spaces is not sent; the field's hint is shown as a toast
            // instead.
            if (etInput.text.toString().trim().isNotEmpty()) {
                val bean = LiveChatBean();
                bean.type = type
                val userInfo = SPUtils.getInstance().userInfo;
                // userInfo may be null here, in which case the bean is sent with a null user.
                userInfo?.run {

                    userInfo.isGuard = live.guardTime//显示用户
                }

                userInfo?.run {
                    userInfo.state = live.listNum
                }

                bean.content = etInput.text.toString()
                bean.userInfo = userInfo

                val info: MessageInfo = MessageInfoUtil.buildTextMessage(Gson().toJson(bean))
                chatLayout.sendMessage(info, false)
                // The sender's own message is appended locally at once, then the field is cleared
                // and the keyboard hidden.
                mMsgs.add(bean)
                msgAdapter.notifyItemInserted(mMsgs.size - 1)
                rvMessage.smoothScrollToPosition(mMsgs.size - 1)
                etInput.setText("")
                KeyboardUtils.hideSoftInput(etInput)
            } else {
                Toast.makeText(requireActivity(), etInput.hint.toString(), Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onReceive(data: BaseResponse) {
        // data.data is serialized back to JSON and parsed again, so a loosely typed payload
        // becomes a PersionalData.
        var json = Gson().toJson(data.data)
        val data = Gson().fromJson<PersionalData>(json, PersionalData::class.java)
        tvName.text = data.userName
        ivHead1.loadUrl(data.portrait)
        tvFansNum.text = "粉丝:${data.fans}"
        tvFollowNum.text = "关注:${data.follow}"

        userLevel.setUserLevel(data.userLv)
        // An empty or null signature shows the default text instead.
        tvPopularity.text = if (data.signature.isNullOrEmpty()) {
            "这家伙很懒，什么都没留下"
        } else {
            data.signature
        }
        // 0 and 1 pick the sex icon and 2 hides it; any other value leaves the icon as it was.
        when (data.sex) {
            0 -> {
                ivSex.setImageResource(R.mipmap.xinbie_nan)
                ivSex.setVisible(true)
            }
            1 -> {
                ivSex.setImageResource(R.mipmap.xinbie_nv)
                ivSex.setVisible(true)

            }
            2 -> {
                ivSex.setVisible(false);

            }
        }
    }

    /**
     * Routes each tagged presenter result: follow and report show the server msg, and TYPE_USERS
     * refreshes the viewer list.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        when (type) {
            R.id.btnFollow -> {
                Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                btnFollow.setVisible(false)
                btnFollow1.setVisible(false)
            }
            R.id.btnReport -> Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
            TYPE_USERS -> {
                val user = Gson().fromJson(json, LiveUser::class.java)
                // The shown count is allNum plus live.personNum: 120 + 30 displays "150 人".
                tvUserNum.text = "${user.allNum + live.personNum} 人"
                // Every poll replaces the whole list rather than merging it with the previous one.
                mUsers.clear()
                userAdapter.notifyDataSetChanged()
                mUsers.addAll(user.userList)
                userAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The position of the picked item indexes reportDatas; Cancel sends nothing, and any other
     * pick reports the room number with that reason.
     */
    val reportAlert by lazy {
        AlertView(
            "举报原因",
            null,
            "取消",
            null,
            reportDatas,
            activity,
            AlertView.Style.ActionSheet,
            OnItemClickListener { o, position ->
                if (position != AlertView.CANCELPOSITION) {
                    presenter.setType(R.id.btnReport)
                        .reportDynamic(live.roomNo, reportDatas[position], 0)
                }
            })
    }
    val reportDatas by lazy {
        arrayOf("其他", "色情", "政治", "暴力")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // isPk turns true at once, but pkImGroupId is set only when the join succeeds, so gifts go
        // to the PK group only after that.
        if (event.type == MessageEvent.IN_PK) {
            isPk = true;
            val pkMessage = event.data as PKMessage
            //加入群聊 (roomID: the PK group, the inviting anchor's)
            TIMGroupManager.getInstance()
                .applyJoinGroup(pkMessage.data.roomID, "", object : TIMCallBack {
                    override fun onSuccess() {
                        LogUtils.e("用户加入群聊成功");
                        pkImGroupId = pkMessage.data.roomID
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.e("用户加入群聊失败$desc");
                    }
                })
        }
    }

    /** The anchor's join_pk notice in the room group: the viewer joins the PK group too. */
    @Subscribe
    fun onMainThread(msg: TIMMessage) {
        // Only a custom element in the first slot is handled; its bytes are decoded as UTF-8 JSON.
        val elem = msg.getElement(0) as? TIMCustomElem ?: return
        val pkMessage = Gson().fromJson(String(elem.data), PKMessage::class.java)
        // Any cmd other than join_pk is ignored; join_pk is re-posted as an IN_PK event that
        // onMessageEvent handles.
        if (pkMessage?.cmd == "join_pk") EventBus.getDefault().post(MessageEvent(pkMessage, MessageEvent.IN_PK))
    }

    /**
     * Shared with msgAdapter; every append is followed by notifyItemInserted at the last index and
     * a scroll to it.
     */
    val mMsgs = ArrayList<LiveChatBean>()
    val msgAdapter by lazy {
        MessageAdapter(mMsgs)
    }

    @Subscribe
    fun onMainThread(json: String) {
        LogUtils.e("收到礼物消息$json")
        val bean = Gson().fromJson(json, LiveChatBean::class.java)
        // 0 is chat, 1 a gift, 2 an entry and 3 a guard purchase; other types, including the type
        // 5 PK messages, are dropped here.
        when (bean.type) {
            0 -> {
                // Type 0 messages with no content are only logged and never shown.
                if (bean.content.isNullOrEmpty()) {
                    LogUtils.d("pk gift message ")
                } else {
                    mMsgs.add(bean)
                    msgAdapter.notifyItemInserted(mMsgs.size - 1)
                    rvMessage.smoothScrollToPosition(mMsgs.size - 1)
                }
            }
            1 -> {
                var messageEvent = MessageEvent(bean, MessageEvent.GIFT_MESSAGE)
                EventBus.getDefault().post(messageEvent)
            }
            2 -> {
                mMsgs.add(bean)
                msgAdapter.notifyItemInserted(mMsgs.size - 1)
                rvMessage.smoothScrollToPosition(mMsgs.size - 1)
                // Same effect rules as sendText: invisible users stop after the row, and car takes
                // precedence over level.
                if (bean.userInfo.isInvisible == 1) {
                    return
                }
                if (bean.userInfo.nobleLv != 0) {
                    val messageEvent = MessageEvent(bean, MessageEvent.NOBLE_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//高贵座驾，贵族用户进入显示
                }

                if (bean.userInfo.car >= 3) {
                    LogUtils.e("佩戴坐骑进入直播间")
                    val messageEvent = MessageEvent(bean, MessageEvent.CAR_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//坐骑头像进场特效
                } else if (bean.userInfo.userLv > 19) {
                    val messageEvent = MessageEvent(bean, MessageEvent.LEVEL_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//等级提示，进入直播间
                }
                if (bean.userInfo.state == 1 || bean.userInfo.state == 2 || bean.userInfo.state == 3) {
                    val messageEvent = MessageEvent(bean, MessageEvent.LIST_IN_ROOM)
                    EventBus.getDefault().post(messageEvent);//榜单提示，进入直播间
                }
            }
            3 -> {
                // Guard purchases are passed on as OPEN_GUARD events without adding a row.
                var messageEvent = MessageEvent(bean, MessageEvent.OPEN_GUARD)
                EventBus.getDefault().post(messageEvent)
            }

        }
    }
}
