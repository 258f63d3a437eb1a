package com.live.whcd.yingqu.utils

import android.content.Context
import android.widget.ImageView
import com.live.whcd.yingqu.ext.loadUrl
import com.youth.banner.loader.ImageLoader

/**
 * Banner image loader; relative banner paths get the OSS prefix through loadUrl.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView) {
        imageView.loadUrl(path)
    }
}
