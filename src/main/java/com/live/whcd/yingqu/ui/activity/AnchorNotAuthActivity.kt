/*
 * Offers a single button that opens SubmitAuthActivity, and closes itself on any MessageEvent once
 * the base handler has run.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_anchor_not_auth.*
import org.jetbrains.anko.startActivity

class AnchorNotAuthActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_anchor_not_auth

    override fun initData(savedInstanceState: Bundle?) {
        // The screen stays open under SubmitAuthActivity, so it can still receive the event below.
        btnAuth.onClickDelay {
            startActivity<SubmitAuthActivity>()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // finish runs for every event type. It comes after super so the base handling still
        // happens.
        finish()
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
