/*
 * Builds a new 500 ms view animation on each call. The in animation slides a view from one full
 * width to its left into place and slows down near the end. The out set moves the view up by its
 * own height while it fades to transparent.
 */
package com.live.whcd.yingqu.utils

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

/**
 * Gift banner animations: slide in from the left, and float up while fading out.
 */
object AnimUtils {
    @JvmStatic
    fun getInAnimation(context: Context): Animation =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
        }

    @JvmStatic
    fun getOutAnimation(context: Context): AnimationSet = AnimationSet(true).apply {
        addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f))
        addAnimation(AlphaAnimation(1f, 0f))
        duration = 500
        // Because fillAfter is set, the view stays moved up and invisible when the set ends
        // instead of snapping back.
        fillAfter = true
    }
}
