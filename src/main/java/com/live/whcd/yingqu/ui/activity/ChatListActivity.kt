/*
 * Lists the user's IM conversations in the TIM conversation layout and opens ChatActivity for a
 * tapped one. On each tap, the cached user's totalMoney is checked against a fixed threshold.
 * Below it, a toast is shown and nothing opens. Otherwise a ChatInfo is built from the tapped
 * ConversationInfo and sent as JSON under the same "ChatInfo" key that ChatActivity reads.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import kotlinx.android.synthetic.main.activity_chat_list.*
import org.jetbrains.anko.startActivity

class ChatListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_chat_list

    override fun initData(savedInstanceState: Bundle?) {
        conversationLayout.initDefault()
        // Fetched straight from TIMManager. It is used only to count one-to-one conversations for
        // the log; the layout shows its own list.
        val conversationList = TIMManager.getInstance().conversationList

        val titleBar =
            conversationLayout.findViewById<TitleBarLayout>(R.id.conversation_title)
        titleBar.setVisible(false)

        // This C2C filter changes only the logged count, not what the layout displays.
        val c2cConversations = conversationList.filter {
            it.type == TIMConversationType.C2C
        }
        LogUtils.e("data=======${c2cConversations.size}")
        conversationLayout.conversationList.setOnItemClickListener(object :
            ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, info: ConversationInfo?) {
                // The check needs userInfo cached in SPUtils, because of the !!. For example, a
                // totalMoney of 29999 stops the tap here, while 30000 passes.
                if (SPUtils.getInstance().userInfo!!.totalMoney < 30000) {
                    Toast.makeText(this@ChatListActivity, "与主播聊天需充值满3万元", Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                val chatInfo = ChatInfo()
                // Group conversations map to the Group type, and every other conversation maps to
                // C2C.
                chatInfo.type =
                    if (info!!.isGroup) TIMConversationType.Group else TIMConversationType.C2C
                chatInfo.id = info.id
                LogUtils.e("chatId = ${Gson().toJson(chatInfo)}")
                LogUtils.e("ConversationInfo = $info")
                LogUtils.e("chatId = ${SPUtils.getInstance().userInfo!!.userId}")
                chatInfo.chatName = info.title
                // The object is serialised with Gson, so ChatActivity can rebuild it from the
                // bound string extra.
                startActivity<ChatActivity>("ChatInfo" to Gson().toJson(chatInfo))
            }
        })
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
