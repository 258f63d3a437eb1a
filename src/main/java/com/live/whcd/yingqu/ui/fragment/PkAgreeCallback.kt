package com.live.whcd.yingqu.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class PkAgreeCallback : TIMValueCallBack<TIMMessage> {
    override fun onSuccess(p0: TIMMessage?) {
        LogUtils.e("同意PK")
    }

    /**
     * Errors are ignored. Only a successful send is logged.
     */
    override fun onError(p0: Int, p1: String?) {
    }
}
