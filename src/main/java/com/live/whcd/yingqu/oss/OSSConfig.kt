/*
 * Builds an Alibaba Cloud OSS credential provider that signs every content string locally on the
 * device with the access key and secret key passed to newCustomSignerCredentialProvider.
 */
package com.live.whcd.yingqu.oss

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils

object OSSConfig {

    fun newCustomSignerCredentialProvider(accessKey: String, screctKey: String): OSSCredentialProvider = object : OSSCustomSignerCredentialProvider() {
        override fun signContent(content: String): String {
            // 使用传入的AccessKey在本地对内容加签
            return OSSUtils.sign(accessKey, screctKey, content)
        }
    }
}
