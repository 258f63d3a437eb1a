/*
 * Shows a user's profile page, either the signed-in user's own or another user's chosen by the
 * "userId" intent extra. initData wires the buttons and asks the presenter for the homepage data.
 * The untyped onReceive turns the response into mUser and fills the header views and three tabs.
 * Follow, block and report actions go through the presenter tagged with a type, and the typed
 * onReceive flips the follow state locally. A user-info update event fetches the page again.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.PersionalData
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.fragment.PersionalInfosFragment
import com.live.whcd.yingqu.ui.fragment.PersionalTrendsFragment
import com.live.whcd.yingqu.ui.fragment.PersionalTrendsVideoFragment
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import kotlinx.android.synthetic.main.activity_persional_home.*

import org.jetbrains.anko.startActivity

class PersionalHomeActivity : BaseActivity() {

    /**
     * Null until the first homepage response is parsed; every action handler goes through let, so
     * taps before loading do nothing.
     */
    var mUser:PersionalData? = null
    /**
     * Set only in initData, before any response arrives; onReceive reads it to keep btnLiveRoom
     * hidden on the user's own profile.
     */
    var isSelf = false
    val TYPE_BLACK = 10

    /**
     * Built lazily on the first btnModify tap on another user's profile; position 0, the only
     * item, sends the block request for the loaded user.
     */
    val alert: AlertView by lazy {
        AlertView(
            null,
            null,
            "取消",
            null,
            arrayOf("拉黑"),
            this, AlertView.Style.ActionSheet
        ) { o, position ->
            when (position) {
                0 -> {
                    mUser?.let { presenter.setType(TYPE_BLACK).pullBlack(it.userId,1) }
                }
            }
        }
    }

    /**
     * The report alert maps the tapped position back into this array, so its order decides which
     * reason text is sent.
     */
    val reportDatas: Array<String> by lazy { arrayOf( "其他","色情", "政治", "暴力") }

    /**
     * Positions of -1 are skipped, so reportDatas is only indexed with a position from the list.
     */
    val reportAlert : AlertView by lazy {
        AlertView(
            "举报原因",
            null,
            "取消",
            null,
            reportDatas,
            this,
            AlertView.Style.ActionSheet,
            OnItemClickListener { o, position ->
                if(position!=-1){
                    mUser?.let { presenter.setType(1).reportDynamic(it.userId,reportDatas[position],2) }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_persional_home
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        rootView.fitsSystemWindows=false
        btnFinish.onClickDelay { finish() }
        // A missing or empty extra falls back to the signed-in user's id, which needs stored user
        // info because of the !!.
        var id = intent.getStringExtra("userId")
        LogUtils.e("用户ID："+id)
        if(id.isNullOrEmpty()){
            id = SPUtils.getInstance().userInfo!!.userId
        }
        LogUtils.e("当前用户ID："+SPUtils.getInstance().userInfo?.userId)
        // With no extra, id equals the stored id, so isSelf becomes true and the live-room and
        // action buttons are hidden.
        if(id==SPUtils.getInstance().userInfo?.userId){
            isSelf = true
            btnLiveRoom.setVisible(false)
            btns.setVisible(false)
        }else{
            //显示黑名单
            btnModify.setImageResource(R.mipmap.icon_video_gengduo)
            btnLiveRoom.setVisible(true)
            btns.setVisible(true)
        }
        btnChat.onLoginClickDelay {
            mUser?.let {
                // Chat is gated on the signed-in user's totalMoney: 29999 shows the toast, while
                // 30000 opens the chat.
                if(SPUtils.getInstance().userInfo!!.totalMoney < 30000){
                    Toast.makeText(this,"与主播聊天需充值满3万元",Toast.LENGTH_SHORT).show()
                }else{
                    val info = ChatInfo().apply {
                        this.type = TIMConversationType.C2C//会话类型
                        this.id = it.userId//会话 Id
                        this.chatName = it.userName
                    }
                    // ChatInfo is passed as a JSON string under the key "ChatInfo", so the
                    // receiving screen must parse it back.
                    startActivity<ChatActivity>("ChatInfo" to Gson().toJson(info))
                }
            }

        }
        btnLiveRoom.onClickDelay {
            mUser?.let {
                // isDirect 1 opens LiveActivity; any other value opens LiveVideoActiviity, and
                // both get the same anchorId.
                if(it.isDirect==1){
                    startActivity<LiveActivity>("anchorId" to it.anchorId)
                }else{
                    startActivity<LiveVideoActiviity>("anchorId" to it.anchorId)
                }
            }

        }
        btnModify.onClickDelay {
            if(isSelf){
                startActivity<UserDataActivity>()
            }else{
                if(!alert.isShowing) alert.show()
            }
        }
        btnFollow.onLoginClickDelay {
            mUser?.let {
                // Any isFans value other than 1 counts as not followed, so the tap sends follow.
                if(it.isFans!=1){
                    presenter.setType(R.id.btnFollow).follow(it.userId)
                }else{
                    presenter.setType(R.id.btnFollow).unFollow(it.userId)
                }
            }
        }
        presenter.setType(0).homepage(id,1)
    }

    override fun onReceive(data: BaseResponse) {
        // Serializes data.data and parses it again to turn whatever object it holds into
        // PersionalData.
        val json = Gson().toJson(data.data)
        mUser = Gson().fromJson(json,PersionalData::class.java)
        mUser?.let{
            ivHead.loadUrl(it.portrait)
            // The live-room button shows only for a user with an anchorId who is not the viewer,
            // overriding what initData set.
            if(!it.anchorId.isNullOrEmpty()){
                ivAnchor.setVisible(true)
                if(isSelf){
                    btnLiveRoom.setVisible(false)
                }else{
                    btnLiveRoom.setVisible(true)
                }
            }else{
                ivAnchor.setVisible(false)
                btnLiveRoom.setVisible(false)
            }
            tvFansNum.text = "粉丝:"+it.fans
            tvFollow.text = "关注:"+it.follow
            btnFollow.text = if (it.isFans == 1) "已关注" else "关注"
            tvName.text = it.userName.toString()
            // An empty signature leaves tvSign's existing text in place.
            if(it.signature.isNullOrEmpty()==false){
                tvSign.text = it.signature
            }
            tvLevel.text = it.userLv.toString()
            // Sex 0 and 1 pick an icon; any other value hides it.
            when(it.sex){
                0->ivSex.setImageResource(R.mipmap.xinbie_nan)
                1->ivSex.setImageResource(R.mipmap.xinbie_nv)
                else->ivSex.setVisible(false)
            }
            // Titles and fragments share their order, and the adapter is rebuilt on every
            // response, including reloads after an update event.
            val titles = listOf("资料","动态","视频")
            val fragments = listOf<BaseFragment>(PersionalInfosFragment(it),
                PersionalTrendsFragment(it.userId), PersionalTrendsVideoFragment(it.userId)
            )
            viewPager.adapter =
                MyFragementPagerAdapter(this.supportFragmentManager, titles, fragments)
            tabLayout.setupWithViewPager(viewPager)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Repeats initData's id fallback and requests the page again, so onReceive rebuilds the
        // header and tabs.
        if(event.type == MessageEvent.UPDATA_USER_INFO){

            var id = intent.getStringExtra("userId")
            if(id.isNullOrEmpty()){
                id = SPUtils.getInstance().userInfo!!.userId
            }
            presenter.setType(0).homepage(id,1)
        }
    }

    /**
     * Shows data.msg for every type, but only the R.id.btnFollow type set by the follow button
     * changes state.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        Toast.makeText(this,data.msg,Toast.LENGTH_SHORT).show()
        when(type){
            R.id.btnFollow->{
                mUser?.let {
                    // isFans 1 becomes 2 with the text "关注", and any other value becomes 1;
                    // tvFansNum is not touched.
                    if(it.isFans==1){
                        //已经关注了，现在是取消关注
                        it.isFans=2
                        btnFollow.text = "关注"
                    }else{
                        //还未进行关注
                        it.isFans=1
                        btnFollow.text = "已关注"
                    }
                }
            }
        }
    }

    /**
     * A transparent status bar with no offset view goes with rootView.fitsSystemWindows=false in
     * initData.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }
}
