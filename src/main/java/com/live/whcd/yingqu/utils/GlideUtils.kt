package com.live.whcd.yingqu.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {
    /**
     * Loads url (String, Uri, File, resource id...) into iv. A null or empty url shows the
     * placeholder; 0 means no placeholder. Nothing is loaded for a missing or destroyed context.
     */
    @JvmStatic
    fun loadImage(context: Context?, url: Any?, iv: ImageView, placeholder: Int) {
        if (context == null || context is Activity && (context.isDestroyed || context.isFinishing)) return
        val model = if (url is String && url.isEmpty()) null else url
        val request = Glide.with(context).load(model)
        if (placeholder != 0) request.placeholder(placeholder).error(placeholder).fallback(placeholder).into(iv)
        else request.into(iv)
    }
}
