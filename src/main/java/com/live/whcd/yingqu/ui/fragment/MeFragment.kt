/*
 * Shows the signed-in user's profile page and sends each of its buttons to another screen. When
 * the view is set up or the fragment is shown again, it calls toLogin if no token is stored;
 * otherwise it asks the presenter for user info. The reply arrives in onReceive and is stored
 * through SPUtils. setData then redraws the profile fields from that stored copy. A MessageEvent
 * of type UPDATA_USER_INFO triggers the same request, so other screens can force a refresh, and
 * click handlers read the stored user info at click time rather than keeping their own copy.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.AnchorCenterActivity
import com.live.whcd.yingqu.ui.activity.AnchorNotAuthActivity
import com.live.whcd.yingqu.ui.activity.AnchorStateActiivity
import com.live.whcd.yingqu.ui.activity.FansActivity
import com.live.whcd.yingqu.ui.activity.HelpCenterActivity
import com.live.whcd.yingqu.ui.activity.MessageCenterActivity
import com.live.whcd.yingqu.ui.activity.MyAccountActivity
import com.live.whcd.yingqu.ui.activity.MyEquipmentActivity
import com.live.whcd.yingqu.ui.activity.NobleCenterActivity
import com.live.whcd.yingqu.ui.activity.PersionalHomeActivity
import com.live.whcd.yingqu.ui.activity.SettingActivity
import com.live.whcd.yingqu.ui.activity.UserDataActivity
import com.live.whcd.yingqu.ui.activity.UserLevelActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity

class MeFragment: BaseFragment() {
    override fun onReceive(data: BaseResponse) {
        // data.data has no fixed type, so it is written back to JSON and parsed again as UserInfo.
        // The copy must be stored before setData runs, because setData reads only from SPUtils and
        // not from this local value.
        val userInfo = Gson().fromJson(Gson().toJson(data.data), UserInfo::class.java)
        SPUtils.getInstance().putUserInfo(userInfo)
        setData()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutResId() = R.layout.fragment_me
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        requireView().findViewById<RelativeLayout>(R.id.btnSetting).onClickDelay {
            startActivity<SettingActivity>()
        }
        // The first user info request is sent only when a token exists, so with no token the
        // profile fields keep their layout defaults.
        if (SPUtils.getInstance().token.isNullOrEmpty()){
            toLogin()
        }else {
            presenter.setType(0).getUserInfo()
        }

        requireView().findViewById<CircleImageView>(R.id.portraitView).onLoginClickDelay {
            startActivity<PersionalHomeActivity>("userId" to SPUtils.getInstance().userInfo!!.userId)
        }
        requireView().findViewById<LinearLayout>(R.id.btnMessage).onLoginClickDelay {
            startActivity<MessageCenterActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.btnEquip).onLoginClickDelay {
        }



        // Unlike the fans count, tapping the follow count opens no activity here; it posts a
        // TO_HOME_FOLLOW event for another subscriber to handle.
        requireView().findViewById<TextView>(R.id.tvFollowNum).onClickDelay {
            EventBus.getDefault().post(MessageEvent(type = MessageEvent.TO_HOME_FOLLOW))
        }

        requireView().findViewById<RelativeLayout>(R.id.btnUserData).onLoginClickDelay {
            startActivity<UserDataActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.btnHelp).onClickDelay {
            startActivity<HelpCenterActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.btnMyAccount).onClickDelay {
            startActivity<MyAccountActivity>()
        }
        requireView().findViewById<RelativeLayout>(R.id.btnMyLevel).onClickDelay {
            startActivity<UserLevelActivity>()
        }
        requireView().findViewById<RelativeLayout>(R.id.btnEquip).onLoginClickDelay {
            startActivity<MyEquipmentActivity>()
        }


        requireView().findViewById<LinearLayout>(R.id.btnNobleCenter).onClickDelay {
            startActivity<NobleCenterActivity>()
        }

        requireView().findViewById<TextView>(R.id.tvFansNum).onClickDelay {
            startActivity<FansActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.btnAnchorCenter).onLoginClickDelay {
            // The stored info is read when the tap happens, so the most recently fetched isAnchor
            // value picks the screen. If no user info is stored, the tap does nothing.
            val userInfo = SPUtils.getInstance().userInfo
            userInfo?.let {
                when (it.isAnchor) {
                    1 -> {
                        startActivity<AnchorCenterActivity>() //主播中心
                    }
                    2 -> {
                        startActivity<AnchorStateActiivity>() //审核中
                    }
                    else -> {
                        startActivity<AnchorNotAuthActivity>() //未申请主播
                    }
                }
            }
        }
    }
    /**
     * Does nothing when no user info is stored, so the views keep whatever they showed before.
     */
    private fun setData() {
        val userInfo = SPUtils.getInstance().userInfo
        userInfo?.let {
            requireView().findViewById<CircleImageView>(R.id.portraitView).loadUrl(it.portrait)
            requireView().findViewById<TextView>(R.id.tvName).text = it.userName
            // The sex icon is made visible before the switch so that a value of 2 from an earlier
            // refresh does not leave it hidden. A sex outside 0..2 leaves the icon visible with
            // whichever image was set last.
            requireView().findViewById<ImageView>(R.id.ivSex).setVisible(true)
            when (it.sex) {
                1 -> {
                    requireView().findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.xinbie_nv)
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.ivSex).setVisible(false)

                }
                0 -> {
                    requireView().findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.xinbie_nan)
                }
            }
            requireView().findViewById<TextView>(R.id.tvMyGoldCoin).text =it.myMoney.toString()
            requireView().findViewById<TextView>(R.id.tvFabulous).text ="${it.supportNum}获赞"

            requireView().findViewById<TextView>(R.id.tvFollowNum).text = "关注：${it.follow}"
            requireView().findViewById<TextView>(R.id.tvFansNum).text = "粉丝：${it.fans}"
            requireView().findViewById<TextView>(R.id.txtLv).text = it.userLv.toString()
            // The level picks one of three badge images. For example, userLv 15 fails the first
            // test and falls in 11..20, and any value above 20, such as 25, gets the 21_30 image.
            if (it.userLv<11){
                requireView().findViewById<ImageView>(R.id.ivGrade).setImageResource(R.mipmap.dengji1_10)
            }else if(it.userLv in 11..20){
                requireView().findViewById<ImageView>(R.id.ivGrade).setImageResource(R.mipmap.dengji11_20)
            }else{
                requireView().findViewById<ImageView>(R.id.ivGrade).setImageResource(R.mipmap.dengji21_30)
            }
        }
    }

    override fun loadData(page: Int) {

    }

    /**
     * When a hidden fragment is shown again, it checks the token and reloads user info so that
     * changes made elsewhere appear. The unread dot follows the global App.hasUnRead flag and is
     * updated only when a token exists.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            if (SPUtils.getInstance().token.isNullOrEmpty()){
                toLogin()
            }else {
                presenter.setType(0).getUserInfo()
                if(App.hasUnRead){
                    requireView().findViewById<View>(R.id.viewDot).setVisible(true)
                }else{
                    requireView().findViewById<View>(R.id.viewDot).setVisible(false)
                }
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Other event types get only the base class handling called above.
        if(event.type == MessageEvent.UPDATA_USER_INFO){
            presenter.setType(0).getUserInfo()
        }
    }
}
