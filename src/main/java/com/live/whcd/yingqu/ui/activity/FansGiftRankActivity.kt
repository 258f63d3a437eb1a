/*
 * Shows a gift ranking for the user whose id comes in the "userId" intent extra. The screen hosts
 * a FansGiftRankFragment under a transparent status bar and has its own close button. MessageEvent
 * events of type SHOW_EMPTY switch between the empty-state frame and the data frame.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.FansGiftRankFragment

class FansGiftRankActivity : BaseActivity() {


    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    //透明状态栏，内容延伸到状态栏下
    override fun setStatusBar() {
        // The 0 is the status bar alpha and null means no view is pushed down below the bar, so
        // the content starts under it.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    //初始化
    override fun initData(savedInstanceState: Bundle?) {

        showToolBar(false)

        // getStringExtra gives null when the extra is missing, and that null is passed to the
        // fragment unchanged.
        val userId = intent.getStringExtra("userId")

        val anchorFragment by lazy {
            FansGiftRankFragment(userId)
        }
        // Turned off so the root view adds no status-bar padding. Together with setStatusBar this
        // lets the content reach the top edge.
        rootView.fitsSystemWindows = false
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.container,
                        anchorFragment
                )
                .commit()

        val btnFinish: ImageButton = findViewById(R.id.btnFinish)
        btnFinish.onClickDelay {
            finish()
        }


    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.type == MessageEvent.SHOW_EMPTY) {
            // event.data is cast straight to Boolean. True hides the data frame and shows the
            // empty frame.
            if (event.data as Boolean) {
                findViewById<FrameLayout>(R.id.flEmpty).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flData).visibility = View.INVISIBLE
            } else {
                // Only switches back while the data frame is hidden, so repeated false events
                // change nothing once data is showing. INVISIBLE keeps both frames' layout space.
                if (findViewById<FrameLayout>(R.id.flData).visibility == View.INVISIBLE) {
                    findViewById<FrameLayout>(R.id.flEmpty).visibility = View.INVISIBLE
                    findViewById<FrameLayout>(R.id.flData).visibility = View.VISIBLE
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_fans_gift_rank
    }

}
