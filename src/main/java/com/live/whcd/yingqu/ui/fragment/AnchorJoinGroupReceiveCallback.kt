/*
 * Logs the outcome of the anchor's group join, as used for the other anchor's total group; a
 * failure logs only the description.
 */
package com.live.whcd.yingqu.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMCallBack

class AnchorJoinGroupReceiveCallback : TIMCallBack {
    override fun onSuccess() {
        LogUtils.e("主播加入群聊成功")
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e("主播加入群聊失败$desc")
    }
}
