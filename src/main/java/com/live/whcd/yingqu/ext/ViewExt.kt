package com.live.whcd.yingqu.ext

import android.view.View
import android.widget.ImageView

/**
 * VISIBLE when true, GONE when false, like setVisible.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun loadUrl(iv: ImageView, url: Any?) = iv.loadUrl(url)
