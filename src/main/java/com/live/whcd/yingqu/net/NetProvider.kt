package com.live.whcd.yingqu.net

/**
 * Supplies the HTTP client's timeout, base URL and default headers.
 */
interface NetProvider {
    fun getTimeout(): Long
    fun getBaseUrl(): String
    fun getHeaders(): Map<String, String>
}
