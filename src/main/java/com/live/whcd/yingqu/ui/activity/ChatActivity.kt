/*
 * Opens a conversation described by a ChatInfo that arrives as a Gson JSON string under the
 * "ChatInfo" extra, which is how ChatListActivity sends it. The JSON is parsed once. Its id drives
 * the home button, its chatName fills the custom title, and the whole object goes to the chat
 * layout. The layout's own title bar and its audio and more inputs are switched off.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.bindExtra
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_chat.*
import org.jetbrains.anko.startActivity

class ChatActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_chat

    /**
     * Read from the intent through bindExtra. It must hold the JSON of a ChatInfo.
     */
    private val mData: String by bindExtra("ChatInfo")

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        val chatInfo = Gson().fromJson(mData, ChatInfo::class.java)



        btnFinish.onClickDelay {
            finish()
        }
        btnHome.onClickDelay {
            startActivity<PersionalHomeActivity>("userId" to chatInfo.id)
        }


        // Default setup comes first, and the input and title bar calls after it change that
        // default.
        chatLayout.initDefault()
//      关闭语音输入和更多输入
        chatLayout.inputLayout.disableAudioInput(true)
        chatLayout.inputLayout.disableMoreInput(true)
        // 标题栏
        chatLayout.titleBar.setVisible(false)
        tvTitle2.text = chatInfo.chatName

        LogUtils.e("chatId = $mData")

        // This is the same object the header reads, so the title and the conversation match.
        chatLayout.setChatInfo(chatInfo)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
