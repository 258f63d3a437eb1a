package com.live.whcd.yingqu.utils

import com.live.whcd.yingqu.net.Urls
import java.net.URL

object Constants {
    /** Java system property that points the app at its server (API base URL); unset means Urls.BASE_URL. */
    const val API_PROPERTY = "yingqu.api"
    val API_BASE_URL: String get() = System.getProperty(API_PROPERTY) ?: Urls.BASE_URL

    object APP {
        const val PAGE_NAME = "pageSize"
        const val PAGE_SIZE = 10
        const val AGREEMENT_USER = 1
    }

    object VERIFY {
        const val DELAY_RECODE = 60 * 1000L
        const val REGISETER = 1
        const val FORGET_PWD = 2
        const val BAND_PHONE = 3
        const val CHECK_PHONE = 4
    }

    object OSS {
        /** OSS lives on the same server as the API. */
        val ENDPOINT: String get() = URL(API_BASE_URL).let { "${it.protocol}://${it.authority}" }
        const val BUCKET = "yingqu-oss"
        val BUCKET_PREFIX: String get() = "$ENDPOINT/$BUCKET/"
        const val ACCESS_KEY = "yingqu"
        const val SECRET_KEY = "yingqu"
    }
}
