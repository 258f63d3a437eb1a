package com.live.whcd.yingqu.ext

import android.view.View

/**
 * VISIBLE when true, GONE when false, like setVisible.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)
