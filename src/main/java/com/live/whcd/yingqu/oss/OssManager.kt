/*
 * Wraps one OSSClient in a process-wide singleton. init builds the client and must run before
 * upload. upload then puts a file under a random key and reports the result through a one-method
 * listener.
 */
package com.live.whcd.yingqu.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.utils.Constants
import java.io.File
import java.util.UUID

/**
 * Uploads local files to the OSS bucket. The listener gets the object key on the main thread,
 * or "" when the upload failed.
 */
class OssManager {
    private var client: OSSClient? = null

    fun init(context: Context) {
        client = OSSClient(context.applicationContext, Constants.OSS.ENDPOINT,
                OSSConfig.newCustomSignerCredentialProvider(Constants.OSS.ACCESS_KEY, Constants.OSS.SECRET_KEY))
    }

    fun upload(path: String, listener: OnFileUploadLisenter, folder: String? = null, isVideo: Boolean = false) {
        // The key's extension comes from the local file name, so a.png keeps png. A path with no
        // extension gets mp4 for video and jpg otherwise.
        val ext = File(path).extension.ifEmpty { if (isVideo) "mp4" else "jpg" }
        // With no folder given, the key goes under video or image, giving for example
        // image/<uuid>.jpg. The random UUID gives each upload its own key.
        val key = "${folder ?: if (isVideo) "video" else "image"}/${UUID.randomUUID()}.$ext"
        // Both results are posted through this handler, so the listener always runs on the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        client!!.asyncPutObject(PutObjectRequest(Constants.OSS.BUCKET, key, path),
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                        main.post { listener.onSuccess(key) }
                    }

                    override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                        LogUtils.e("oss upload failed", clientException, serviceException)
                        main.post { listener.onSuccess("") }
                    }
                })
    }

    interface OnFileUploadLisenter {
        fun onSuccess(filePath: String)
    }

    companion object {
        private val instance = OssManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
