/*
 * Shows a user level as white 9sp centred text over one of three tier backgrounds picked by the
 * level, and callers change it through setUserLevel.
 */
package com.live.whcd.yingqu.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.live.whcd.yingqu.R

/**
 * User level badge: the tier picture (1-10, 11-20, 21 and up) with the level number on it.
 */
class UserLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        // Level 0 falls in the first tier, so a badge that has not been given a level still shows
        // a background and the text 0.
        setUserLevel(0)
    }

    fun setUserLevel(level: Int) {
        setBackgroundResource(
            when {
                // The tier checks run from low to high: 10 gets the first picture, 11 and 20 the
                // second, and anything above 20 the third.
                level < 11 -> R.mipmap.dengji1_10
                level < 21 -> R.mipmap.dengji11_20
                else -> R.mipmap.dengji21_30
            }
        )
        text = level.toString()
    }
}
