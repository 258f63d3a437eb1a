package com.live.whcd.yingqu.ui.fragment

import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

fun AnchorLiveLayerFragment.sendPkRejectMessage() {
    // The accept dialog closes before sending, so it closes even if the send fails.
    closepkAcceptDialog()
    LogUtils.e("发送拒绝消息：${pkUser?.userId}")


    val rejectMessage = buildRejectMessage(live.getUrl)

    TIMManager.getInstance().getConversation(TIMConversationType.C2C, pkUser?.userId)
            .sendMessage(rejectMessage, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(sentMessage: TIMMessage?) {
                    // The screen may be gone when this callback runs; then no toast is shown.
                    activity?.let { Toast.makeText(it, "已拒绝", Toast.LENGTH_SHORT).show() }
                }

                // A failed reject is logged and, while the screen is there, shown.
                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("sendPkRejectError:code=$code error =$desc")
                    activity?.let { Toast.makeText(it, "拒绝失败", Toast.LENGTH_SHORT).show() }
                }
            })
}
