/*
 * Callbacks a view implements for progress dialogs, errors, responses tagged by request type, and
 * login redirects.
 */
package com.live.whcd.yingqu.net

/**
 * view基础接口
 * @ClassName ViewInterface
 */
interface ViewInterface {
    fun showDialog(msg: String, cancelable: Boolean)
    fun disDialog()
    fun onError(throwable: Throwable, type: Int)
    fun onReceive(data: BaseResponse)
    fun onReceive(data: BaseResponse, type: Int)
    fun toLogin()
}
