package com.live.whcd.yingqu.ui.fragment

import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class PkInvitationMessageCallback(private val fragment: AnchorLiveLayerFragment) : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(msg: TIMMessage?) {
        fragment.activity?.let { Toast.makeText(it, "匹配成功，请等待对方回应", Toast.LENGTH_SHORT).show() }
        LogUtils.e("发送消息成功：$msg")
    }

    /**
     * Closing the invitation dialog on failure returns the anchor to the normal layer. Once the
     * screen is gone, neither callback shows a toast.
     */
    override fun onError(code: Int, desc: String?) {
        fragment.activity?.let { Toast.makeText(it, "匹配失败", Toast.LENGTH_SHORT).show() }
        fragment.closePkInvitationDialog()
    }
}
