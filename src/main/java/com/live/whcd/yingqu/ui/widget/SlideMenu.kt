package com.live.whcd.yingqu.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Swipe-to-clear container of the live-room overlay. A swipe to the right slides the children
 * out (the empty left page), a swipe back to the left brings them in again. Taps reach the
 * children as usual; only clearly horizontal drags are taken over.
 */
class SlideMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnChangeLisenter {
        fun onChange(isLeft: Boolean)
    }

    private var lisenter: OnChangeLisenter? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var offset = 0f
    private var isLeft = false
    private var animator: ValueAnimator? = null

    fun setOnChangeLisenter(lisenter: OnChangeLisenter) {
        this.lisenter = lisenter
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> down(ev)
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                return dx > touchSlop && dx > abs(ev.y - downY) * 2
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> down(ev)
            MotionEvent.ACTION_MOVE -> setOffset((startOffset + ev.x - downX).coerceIn(0f, width.toFloat()))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                // A quarter of the width is enough to switch pages.
                slideTo(if (isLeft) offset > width * 3 / 4f else offset > width / 4f)
        }
        return true
    }

    private fun down(ev: MotionEvent) {
        animator?.cancel()
        downX = ev.x
        downY = ev.y
        startOffset = offset
    }

    private fun setOffset(value: Float) {
        offset = value
        for (i in 0 until childCount) getChildAt(i).translationX = value
    }

    private fun slideTo(left: Boolean) {
        animator = ValueAnimator.ofFloat(offset, if (left) width.toFloat() else 0f).apply {
            duration = 200
            addUpdateListener { setOffset(it.animatedValue as Float) }
            start()
        }
        if (left != isLeft) {
            isLeft = left
            lisenter?.onChange(left)
        }
    }
}
