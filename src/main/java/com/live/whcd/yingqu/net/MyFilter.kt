/*
 * Routes server replies and failures to a ViewInterface according to the reply status. Status 0 is
 * delivered as data. Status -2 clears the stored token and user info, starts a Tencent IM logout,
 * and sends the user to login. Any other status becomes an HttpResponseError built from the
 * server's msg.
 */
package com.live.whcd.yingqu.net

import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

class MyFilter(private val viewInterface: ViewInterface) : FilterInterface {

    override fun onSuccess(data: BaseResponse) {
        onSuccess(data, 0)
    }

    override fun onSuccess(data: BaseResponse, type: Int) {
        when (data.status) {
            0 -> {
                // A type of 0 selects the untyped onReceive, so a caller that passes 0 explicitly
                // gets the same path as the single-argument overload.
                if (type == 0) {
                    viewInterface.onReceive(data)
                } else {
                    viewInterface.onReceive(data, type)
                }
            }
            -2 -> { // 用户过期
                SPUtils.getInstance().putToken("")
                SPUtils.getInstance().putUserInfo(null)
                TIMManager.getInstance().logout(object : TIMCallBack {
                    override fun onError(code: Int, desc: String?) {
                        LogUtils.d("tim logout faied code = $code,msg = $desc")
                    }

                    override fun onSuccess() {
                        LogUtils.d("tim logout success")
                    }

                })
                // This runs right after the logout request and not from its callback, so
                // navigation does not wait for the IM logout result.
                viewInterface.toLogin()
            }
            else -> {
                // Any status other than 0 or -2, such as 1, reaches the view as an error whose
                // message is the server's msg.
                viewInterface.onError(HttpResponseError(data.msg), type)
            }
        }
    }

    override fun onError(throwable: Throwable, type: Int) {
        viewInterface.onError(throwable, type)
    }
}
