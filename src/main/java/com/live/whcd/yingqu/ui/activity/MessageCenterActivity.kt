/*
 * Acts as a menu into messaging: the system button opens SystemMessageActivity and the IM button
 * opens ChatListActivity.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_message_center.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 消息中心
 */
class MessageCenterActivity : BaseActivity() {
    /**
     * Both handlers only navigate, sending no request and passing no extras.
     */
    override fun initData(savedInstanceState: Bundle?) {
        btnSystem.onClick {
            startActivity<SystemMessageActivity>()
        }
        btnIM.onClick {
            startActivity<ChatListActivity>()
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_message_center

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


}
