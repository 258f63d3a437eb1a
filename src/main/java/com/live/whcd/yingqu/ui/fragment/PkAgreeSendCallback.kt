/*
 * Acts on the result of sending the PK agree message. On success it reads the fragment's stored
 * mPkMessage, broadcasts an IN_PK event, asks the presenter to start the PK between the two anchor
 * ids, sets App.inPk, joins the other side's total group and notifies its own live group. A
 * failure changes no state.
 */
package com.live.whcd.yingqu.ui.fragment

import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

import org.greenrobot.eventbus.EventBus

/**
 * Runs after the PK agree message is sent.
 */
class PkAgreeSendCallback(private val fragment: AnchorLiveLayerFragment) : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(sentMessage: TIMMessage?) {
        // Every later step reads mPkMessage with !!, so when it is null, no event, request, flag
        // or group join happens.
        if (fragment.mPkMessage == null) {
            LogUtils.d("mPkMessage is null")
            return
        }
        EventBus.getDefault().post(MessageEvent(fragment.mPkMessage!!, MessageEvent.IN_PK))

        // userInfo!! throws if no user info is stored.
        fragment.presenter.setType(fragment.TYPE_PK_START).pkStart(
                fragment.mPkMessage!!.userInfo.anchorId,
                SPUtils.getInstance().userInfo!!.anchorId
        )

        // This is set only after the start request is issued; a failed agree send leaves it
        // untouched.
        App.inPk = true

        // The join request is sent with an empty reason, and its outcome is only logged.
        TIMGroupManager.getInstance().applyJoinGroup(fragment.mPkMessage!!.userInfo.totalImGroupId, "", AnchorJoinGroupReceiveCallback())
        val joinBigGroupMessage = fragment.buildJoinPkGroupMessage(fragment.mPkMessage!!.userInfo.totalImGroupId)
        // The join notice goes to this anchor's own live group, not to the group just applied to.
        val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, fragment.live.imGroupId)
        LogUtils.e("发送加入大群消息${fragment.live.imGroupId}")
        conversation.sendMessage(joinBigGroupMessage, GroupMessageSentCallback())
    }

    /**
     * A failed agree send sets no PK state; it is logged and, while the screen is there, shown.
     */
    override fun onError(code: Int, desc: String?) {
        LogUtils.e("sendPkAgreeError:code=$code error =$desc")
        fragment.activity?.let { Toast.makeText(it, "接受PK失败", Toast.LENGTH_SHORT).show() }
    }
}
