package com.live.whcd.yingqu.net

/**
 * 接口地址
 * @ClassName Urls
 */
interface Urls {
    companion object {
        const val BASE_URL = "https://203.0.113.10:8081/yingqu/api/"//服务器地址
    }
}
