/*
 * Callbacks that take a server reply or failure, optionally tagged with a request type.
 */
package com.live.whcd.yingqu.net

interface FilterInterface {
    abstract fun onSuccess(data: BaseResponse)
    abstract fun onSuccess(data: BaseResponse, type: Int)
    abstract fun onError(throwable: Throwable, type: Int)
}
