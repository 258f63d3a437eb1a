/*
 * Throwable carrying a server-supplied message for a reply whose status signals failure.
 */
package com.live.whcd.yingqu.net

class HttpResponseError(msg: String) : Throwable(msg) {
}
