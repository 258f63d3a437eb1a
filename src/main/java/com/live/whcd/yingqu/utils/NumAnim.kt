package com.live.whcd.yingqu.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Combo count pop: the view grows to 1.6x and settles back. A new start cancels the running one.
 */
class NumAnim {
    private var lastAnimator: AnimatorSet? = null

    fun start(view: View) {
        lastAnimator?.cancel()
        lastAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1.6f, 1.0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.6f, 1.0f)
            )
            duration = 400
            start()
        }
    }
}
