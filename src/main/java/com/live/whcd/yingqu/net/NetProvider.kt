/*
 * Contract supplying network settings: a timeout, a base URL and a header map.
 */
package com.live.whcd.yingqu.net

interface NetProvider {
    val timeout: Long
    val baseUrl: String
    val headers: Map<String, String>
}
