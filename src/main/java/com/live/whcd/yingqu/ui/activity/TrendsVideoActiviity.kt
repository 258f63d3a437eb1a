/*
 * Plays one dynamic's video full screen, built from a JSON "data" intent extra, with like, follow,
 * report, share and profile controls. initData parses the Dynamic, fills the views and wires click
 * handlers that call presenter methods tagged through setType. Results come back through the two
 * onReceive overloads, which update the views and post MessageEvents on EventBus. The player is
 * paused, resumed and released along with the activity lifecycle, and Back closes an open action
 * sheet before doing anything else.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.bigkoo.alertview.AlertView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils

import kotlinx.android.synthetic.main.activity_trends_video.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class TrendsVideoActiviity : BaseActivity() {
    var dynamic: Dynamic? = null

    /**
     * Action sheet with a single report entry; choosing index 0 opens the reason sheet 300 ms
     * later rather than at once.
     */
    val alert: AlertView by lazy {
        AlertView(
            null,
            null,
            "取消",
            null,
            arrayOf("举报"),
            this,
            AlertView.Style.ActionSheet
        ) { _, i ->
            when (i) {
                0 -> {
                    Handler().postDelayed({ reportAlert.show() }, 300L)
                }
            }
        }
    }

    val reportAlert: AlertView by lazy {
        // Index -1 is treated as no choice; any other index selects the matching reason string, so
        // i = 2 sends "政治" together with the dynamic's id.
        AlertView("举报原因", null, "取消", null, reportDatas, this, AlertView.Style.ActionSheet) { _, i ->
            if (i != -1) {
                presenter.setType(1).reportDynamic(dynamic!!.dynamicId, reportDatas[i], 1)
            }
        }
    }

    val reportDatas: Array<String> by lazy {
        arrayOf("其他", "色情", "政治", "暴力")
    }

    /**
     * Keeps the screen on, drops the title bar, hides the status bar and locks the screen to
     * portrait.
     */
    override fun fullScreen() {
        super.fullScreen()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun getLayoutId() = R.layout.activity_trends_video

    override fun initData(savedInstanceState: Bundle?) {
        val data = intent.getStringExtra("data")
        // Every later dynamic!! in this class relies on this parse having produced a Dynamic.
        dynamic = Gson().fromJson(data, Dynamic::class.java)
        tvLike.text = dynamic!!.goodNum.toString()
        ivHead.loadUrl(dynamic!!.portrait)
        tvName.text = dynamic!!.userName.toString()
        tvContent.text = dynamic!!.title.toString()
        // An isGood of 0 leaves liking possible; any other value shows the liked icon and disables
        // the button.
        if (dynamic!!.isGood == 0) {
            ivLike.setImageResource(R.mipmap.icon_dianzan1)
            btnLike.isClickable = true
            btnLike.isEnabled = true
        } else {
            ivLike.setImageResource(R.mipmap.icon_dianzan2)
            btnLike.isClickable = false
            btnLike.isEnabled = false
        }
        // The follow button is hidden when the user already follows the author, or when the author
        // is the logged-in user.
        if (dynamic!!.isFollow == 1) {
            btnFollow.setVisible(false)
        }
        if (dynamic?.userId == SPUtils.getInstance().userInfo?.userId) {
            btnFollow.setVisible(false)
        }
        btnFollow.onLoginClickDelay {
            dynamic?.run {
                presenter.setType(R.id.btnFollow).follow(this.userId)
            }
        }
        ivHead.onClickDelay {
            if (dynamic != null) {
                startActivity<PersionalHomeActivity>("userId" to dynamic!!.userId)
            }
        }
        // Skips the request when the dynamic is already liked; the presenter type 0 is not a view
        // id, so its result is not handled as a follow.
        btnLike.onLoginClickDelay {
            if (dynamic!!.isGood != 1) {
                presenter.setType(0).goodDynamic(dynamic!!.dynamicId, 2)
            }
        }

        showToolBar(false)
        // The dynamic's context field is the video source; the player starts as soon as it is
        // prepared, and its default controls are hidden.
        videoPlayer.setUp(dynamic!!.context, true, "")
        videoPlayer.setStartAfterPrepared(true)
        videoPlayer.fullscreenButton.setVisible(false)
        videoPlayer.backButton.setVisible(false)
        videoPlayer.startButton.setVisible(false)
        videoPlayer.progressView.setVisible(false)
        videoPlayer.startPlayLogic()
        val drawable = ColorDrawable(-16777215)
        videoPlayer.setBottomProgressBarDrawable(drawable)
        viewBack.onClickDelay {
            finish()
        }
        btnMore.onClickDelay {
            // Without a stored token the user is sent to log in instead of seeing the report
            // sheet.
            if (android.text.TextUtils.isEmpty(SPUtils.getInstance().token)) {
                toLogin()
            } else {
                alert.show()
            }
        }
        btnShare.onClickDelay { shareHtml() }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }

    /**
     * Marks the dynamic as liked and shows goodNum + 1, computed from the count loaded at start;
     * dynamic itself is not updated.
     */
    override fun onReceive(data: BaseResponse) {
        ivLike.setImageResource(R.mipmap.icon_dianzan2)
        btnLike.isClickable = false
        tvLike.text = (dynamic!!.goodNum + 1).toString()
        EventBus.getDefault().post(MessageEvent(type = MessageEvent.VIDEO_LIKE, data = 1))
    }

    /**
     * Every typed result shows its message, but only the follow type hides the button and
     * broadcasts FOLLOW_ANCHOR.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        if (type == R.id.btnFollow) {
            EventBus.getDefault().post(MessageEvent(type = MessageEvent.FOLLOW_ANCHOR, data = 1))
            btnFollow.setVisible(false)
        }
    }

    /**
     * Back dismisses the first sheet, then the reason sheet, returning true so the activity stays
     * open; with neither showing, the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogUtils.e("=========" + alert.isShowing)
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (alert.isShowing) {
                    alert.dismiss()
                    true
                } else if (reportAlert.isShowing) {
                    reportAlert.dismiss()
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
