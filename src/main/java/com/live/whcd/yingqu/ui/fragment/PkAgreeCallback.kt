/*
 * Logs that a PK agree message was sent; the sent message is not read, and onError has no body.
 */
package com.live.whcd.yingqu.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class PkAgreeCallback : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(sentMessage: TIMMessage?) {
        LogUtils.e("同意PK")
    }

    override fun onError(code: Int, desc: String?) {
    }
}
