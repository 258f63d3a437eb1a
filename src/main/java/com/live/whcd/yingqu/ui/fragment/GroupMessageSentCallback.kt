/*
 * Logs when the join notice has been sent to the live group; onError has no body, so a failed send
 * leaves no log.
 */
package com.live.whcd.yingqu.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class GroupMessageSentCallback : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(sentMessage: TIMMessage?) {
        LogUtils.e("发送加入大群消息成功")
    }

    override fun onError(code: Int, desc: String?) {
    }
}
