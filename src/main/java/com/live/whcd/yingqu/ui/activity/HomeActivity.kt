/*
 * Runs the app's main screen. A bottom navigation bar switches among four tab fragments that share
 * one container. A floating button opens a bottom dialog for going live, recording a short video
 * or posting picture trends, and each choice is gated on the stored user's anchor status. On start
 * it asks the presenter either for user info (when a token is stored) or for an IM account tied to
 * the device id. User info is saved and used for push alias and tags, and a signature response
 * logs the IM user in and joins a live group. The back key needs two quick presses to close every
 * activity.
 */
package com.live.whcd.yingqu.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.UserSign
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.fragment.HomeFollowFragment
import com.live.whcd.yingqu.ui.fragment.HomeFragment
import com.live.whcd.yingqu.ui.fragment.HomeTrendsFragment
import com.live.whcd.yingqu.ui.fragment.MeFragment
import com.live.whcd.yingqu.utils.ActivityManager
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.dialog_send_trends.view.*
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.startActivity

class HomeActivity : BaseActivity() {

    /**
     * Index into fragments of the tab now shown. switchFragment hides this one before showing the
     * target, then overwrites it.
     */
    private var lastShowFragment = 0
    /**
     * Time in ms of the last back press that showed the exit toast. At 0, the first press always
     * counts as a first tap.
     */
    private var mExitTime = 0L

    /**
     * Every real tab resets all icons, switches the fragment and sets its own selected icon.
     * navigation_empty returns true without switching, so the bar looks unselected while the
     * current fragment stays visible. Returning false for any other id leaves the selection
     * unchanged.
     */
    private val onNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                resetToDefaultIcon()
                when (item.itemId) {
                    R.id.navigation_home -> {
                        switchFragment(lastShowFragment, 0)
                        item.setIcon(R.mipmap.icon_shouye1)
                        return true
                    }
                    R.id.navigation_trends -> {
                        switchFragment(lastShowFragment, 1)
                        item.setIcon(R.mipmap.icon_dongtai1)
                        return true
                    }
                    R.id.navigation_follow -> {
                        switchFragment(lastShowFragment, 2)
                        item.setIcon(R.mipmap.icon_guanzhu1)
                        return true
                    }
                    R.id.navigation_me -> {
                        item.setIcon(R.mipmap.icon_wode1)
                        switchFragment(lastShowFragment, 3)
                        return true
                    }
                    R.id.navigation_empty -> {
                        return true
                    }
                }
                return false
            }
        }

    /**
     * A null tint list lets the mipmap icons show in their own colours instead of being tinted.
     * Each tab then gets its unselected variant.
     */
    private fun resetToDefaultIcon() {
        navView.setItemIconTintList(null)
        navView.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.icon_shouye2)
        navView.menu.findItem(R.id.navigation_trends).setIcon(R.mipmap.icon_dongtai2)
        navView.menu.findItem(R.id.navigation_follow).setIcon(R.mipmap.icon_guanzhu2)
        navView.menu.findItem(R.id.navigation_me).setIcon(R.mipmap.icon_wode2)
    }

    /**
     * The tag "0" matches the tag switchFragment uses when adding index 0. After recreation the
     * restored instance is reused rather than a second copy being added.
     */
    val homeFragment: HomeFragment by lazy {
        supportFragmentManager.findFragmentByTag("0") as HomeFragment? ?: HomeFragment()
    }
    val trendsFragment: HomeTrendsFragment by lazy {
        supportFragmentManager.findFragmentByTag("1") as HomeTrendsFragment? ?: HomeTrendsFragment()
    }
    val followFragment: HomeFollowFragment by lazy {
        supportFragmentManager.findFragmentByTag("2") as HomeFollowFragment? ?: HomeFollowFragment()
    }


    val meFragment: MeFragment by lazy {
        supportFragmentManager.findFragmentByTag("3") as MeFragment? ?: MeFragment()
    }
    /**
     * Order must match the indices 0–3 used by the listener and the tags given to the lazy lookups
     * above.
     */
    val fragments: List<BaseFragment> by lazy {
        listOf(homeFragment, trendsFragment, followFragment, meFragment)
    }


    /**
     * Built once. Its view listener is set again on each fab tap just before show.
     */
    val sendDialog: BottomDialog by lazy {
        BottomDialog.create(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_send_trends)
    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(lastIndex: Int, index: Int) {
        // Hides the previous tab and adds the target under its index tag only if it was not added
        // yet, then shows it. With lastIndex equal to index, hide and show in one transaction
        // leave it visible. commitAllowingStateLoss avoids an exception when called after state
        // was saved, but then the change may not survive a restore.
        supportFragmentManager.beginTransaction()
            .hide(fragments[lastIndex])
            .apply {
                if (!fragments[index].isAdded) {
                    add(R.id.container, fragments[index], "$index")
                }
            }
            .show(fragments[index])
            .commitAllowingStateLoss()
        lastShowFragment = index

    }

    /**
     * Setting selectedItemId fires the navigation listener, which does the fragment switch and
     * icon change.
     */
    override fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.TO_HOME_FOLLOW) {
            navView.selectedItemId = R.id.navigation_follow
        }
    }

    @SuppressLint("MissingPermission")
    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        rootView.fitsSystemWindows = false
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // After a restore the tab fragments come back by their tags, and the one that was showing
        // is hidden. On a first start none is added, so the same fragment is hidden, added and
        // shown in one transaction. Since show comes last, the home tab ends up visible.
        lastShowFragment = fragments.indexOfFirst { it.isAdded && !it.isHidden }.coerceAtLeast(0)
        switchFragment(lastShowFragment, 0)
        // The listener is not fired here, so the home icon is set by hand after switching.
        resetToDefaultIcon()
        navView.menu.findItem(R.id.navigation_home).setIcon(R.mipmap.icon_shouye1)


        // The presenter type set here is what onReceive(data, type) checks, and only type 1 is
        // handled there.
        val token = SPUtils.getInstance().token
        if (!token.isNullOrEmpty()) { // 进行了登录
            presenter.setType(1).getUserInfo() // 获取用户信息
        } else { // 未登录
            // Without a token the IM account is requested for the device id instead of a user.
            presenter.setType(0).getIMUserId(DeviceUtils.getUniqueDeviceId()) // 获取imsdk账户
        }

        // Selecting the empty item first puts all tab icons in their default state while the
        // dialog is open.
        fab.onLoginClickDelay {
            navView.selectedItemId = R.id.navigation_empty
            navView.isSelected = true
            sendDialog.setViewListener { v ->
                v.btnLive.onClickDelay {
                    // isAnchor 1 goes on to permissions, 0 opens the not-certified screen, and any
                    // other value opens the state screen. With no stored user nothing opens, but
                    // the dialog is still dismissed.
                    val userInfo = SPUtils.getInstance().userInfo
                    if (userInfo != null) {
                        if (userInfo.isAnchor == 1) { // 已经认证了主播
                            // RxPermissions emits true only when all four permissions are granted.
                            // Otherwise showPermission runs and the live screen is not opened.
                            rxPermissions.request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.RECORD_AUDIO
                            )
                                .subscribe { granted ->
                                    if (granted) {
                                        // 跳转到主播开始直播界面
                                        startActivity<OpenLiveActivity>()
                                    } else {
                                        showPermission()
                                    }
                                }
                        } else if (userInfo.isAnchor == 0) { // 未认证
                            startActivity<AnchorNotAuthActivity>()
                        } else { // 正在审核中
                            startActivity<AnchorStateActiivity>()
                        }

                    }
                    sendDialog.dismiss()
                }
                // The dialog closes first. Permissions and anchor status are then handled by
                // sendVideoTrends.
                v.btnVideo.onClickDelay {
                    sendDialog.dismiss()
                    sendVideoTrends()

                }
                // Same anchor branching as the live button, but without any permission request
                // before opening the picture post screen.
                v.btnTrends.onClickDelay {
                    sendDialog.dismiss()
                    val userInfo = SPUtils.getInstance().userInfo
                    if (userInfo != null) {
                        if (userInfo.isAnchor == 1) { // 已经认证了主播
                            startActivity<SendPicTrendsActivity>()
                        } else if (userInfo.isAnchor == 0) { // 未认证
                            startActivity<AnchorNotAuthActivity>()
                        } else { // 正在审核中
                            startActivity<AnchorStateActiivity>()
                        }


                    }
                }
                v.btnCancel.onClickDelay {
                    sendDialog.dismiss()
                }

            }.show()
        }

    }


    /**
     * 发短视频动态
     */
    fun sendVideoTrends() {
        // Asks for camera, storage and audio, but not phone state. Unlike the live button, the
        // permission result is checked before the anchor status.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
            .subscribe { // 用户同意，则开始录制视频
                LogUtils.e("it.aBoolean=======" + it)
                if (it) {
                    val info = SPUtils.getInstance().userInfo
                    if (info != null) {
                        LogUtils.e("it.isAnchor=======" + info.isAnchor)
                        if (info.isAnchor == 1) {
                            // 已认证
                            // 调用自定义录像
                            val intent = Intent(this, RecordVideoActivity::class.java)
                            intent.putExtra("camera_type", 258)
                            LogUtils.e("启动录像")
                            startActivity(intent)

                            // The callback goes into a static field of RecordVideoActivity rather
                            // than into the intent. onSuccess casts its data to an Intent and
                            // reads paths, size and duration, with 0 as default for the numbers.
                            RecordVideoActivity.mCallBack = object : IUIKitCallBack {

                                override fun onSuccess(data: Any) {
                                    val intent = data as Intent
                                    val imagePath =
                                        intent.getStringExtra("camera_image_path")
                                    val videoPath =
                                        intent.getStringExtra("camera_video_path")
                                    val imageWidth =
                                        intent.getIntExtra("image_width", 0)
                                    val imageHeight =
                                        intent.getIntExtra("image_height", 0)
                                    val videoDuration =
                                        intent.getLongExtra("video_time", 0)
                                    LogUtils.d("video path = $videoPath")
                                }

                                override fun onError(module: String, errCode: Int, errMsg: String) {
                                    LogUtils.e("onError=$module,code = $errCode")

                                }
                            }
                        } else if (info.isAnchor == 0) {
                            // 未认证
                            startActivity<AnchorNotAuthActivity>()
                        } else {
                            // 认证中
                            startActivity<AnchorStateActiivity>()
                        }
                    }
                } else {
                    showPermission()
                }
            }
    }


    /**
     * data.data is serialised back to JSON and parsed as UserSign, turning the untyped payload
     * into a typed object. The stored user is read before any logout so loginTim can choose which
     * id to use.
     */
    override fun onReceive(data: BaseResponse) {
        // 此处获取userSgn,登录imsdk
        val json = Gson().toJson(data.data)
        val timUser = Gson().fromJson<UserSign>(json, UserSign::class.java)
        // 退出登录
        val userInfo = SPUtils.getInstance().userInfo
        val curLoginAccount = TIMManager.getInstance().loginUser
        // An existing IM session is logged out first, and login happens only in the logout success
        // callback. If logout fails, nothing logs in.
        if (!curLoginAccount.isNullOrEmpty()) { // 尝试退出登录
            TIMManager.getInstance().logout(object : TIMCallBack {
                override fun onSuccess() {
                    loginTim(userInfo, timUser)
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtils.d("logout failed code = $code,msg = $msg")
                }

            })
        } else {
            loginTim(userInfo, timUser)
        }

    }

    /**
     * With no stored user, the IM id from the signature response is used. Otherwise the stored
     * userId is paired with the signature. Both paths join the live group only after login
     * succeeds.
     */
    private fun loginTim(userInfo: UserInfo?, timUser: UserSign) {
        if (userInfo == null) {
            TIMManager.getInstance().login(timUser.imUserId, timUser.userSign, object : TIMCallBack {
                override fun onSuccess() {
                    LogUtils.d("tim login success")
                    // 加入直播组收到消息
                    joinLiveGroup()
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtils.e("tim login failed : code = $code   msg = $msg")
                }

            })
        } else {
            TIMManager.getInstance().login(userInfo.userId, timUser.userSign, object : TIMCallBack {
                override fun onSuccess() {
                    LogUtils.d("tim login success")
                    // 加入直播组收到消息
                    joinLiveGroup()
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtils.e("tim login failed : code = $code   msg = $msg")
                }

            })
        }
    }

    /**
     * 加入直播
     */
    private fun joinLiveGroup() {
        // Joins a fixed group id with an empty request message. Success and failure are only
        // logged.
        TIMGroupManager.getInstance()
            .applyJoinGroup("@TGS#b76JEI6FQ", "", object : TIMCallBack {
                override fun onSuccess() {
                    LogUtils.d("join live group success")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.d("join live group failed code = $code , msg = $desc")
                }

            })
    }

    /**
     * Type 1 carries user info. It is stored, a signature is requested for its userId, and the
     * push alias and a one-element tag set are both set to that userId.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == 1) {
            // 用户信息
            // 此处获取用户信息，保存到SP
            val json = Gson().toJson(data.data)
            val userInfo = Gson().fromJson(json, UserInfo::class.java)
            SPUtils.getInstance().putUserInfo(userInfo)

            // setType(0) marks the next request so this method ignores its response.
            presenter.setType(0).getUserSign(userInfo.userId)

            // 设置推送的别名
            JPushInterface.setAlias(this, 1, userInfo.userId)
            val tags = HashSet<String>()
            tags.add(userInfo.userId)
            JPushInterface.setTags(this, 1, tags)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_home

    /**
     * The status bar is made translucent with alpha 0 so fragment images draw under it. From
     * Android M, light mode gives dark status icons. Below M, where dark icons are unavailable, a
     * solid grey colour is set instead.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(this)
        } else {
            StatusBarUtil.setColor(this, UiUtils.getInstance().getColor(R.color.color_dedede))
        }
    }

    /**
     * Only the first back event is consumed (repeatCount 0). Repeats from a held key fall through
     * to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 退出应用，返回键连点两下退出
     */
    private fun exit() {
        // Example: mExitTime 0, press at 10,000 ms, and 10,000 > 2000 shows the toast and stores
        // 10,000. A press at 11,500 gives 1,500, so the app exits. A press at 12,100 instead gives
        // 2,100, which shows the toast again and resets the time.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            val toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.show()
            mExitTime = System.currentTimeMillis()
        } else {
            // 回收资源
            RichText.recycle()
            ActivityManager.getInstance().finishAll()

        }
    }


}
