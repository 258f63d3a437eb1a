/*
 * Logs the outcome of a plain group join; a failure logs the SDK description but not the error
 * code.
 */
package com.live.whcd.yingqu.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMCallBack

class JoinGroupCallback : TIMCallBack {
    override fun onSuccess() {
        LogUtils.e("加入群聊成功")
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e("加入群聊失败$desc")
    }
}
