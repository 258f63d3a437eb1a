/*
 * Server reply envelope holding a message, a numeric status and an untyped payload.
 */
package com.live.whcd.yingqu.net

data class BaseResponse(
        var msg: String,
        var status: Int,
        var data: Any
)
