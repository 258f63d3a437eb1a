/*
 * Draws one line of text and moves it left on every animation frame through a Runnable that
 * reposts itself. Setting content, or the first non-zero size, calls restart. restart places the
 * text at the right edge and starts the loop. The loop ends when the text leaves on the left under
 * repeat type 0, or when the view is detached.
 */
package com.live.whcd.yingqu.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One-line notice that scrolls from the right edge to the left. Repeat type 0 plays once and
 * then calls the complete listener; any other type starts again from the right.
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The step is 1.5dp per frame in pixels, for example 4.5px at density 3.
     */
    private val speed = resources.displayMetrics.density * 1.5f
    private var textX = 0f
    private var running = false
    /**
     * Marks a one-shot scroll that has ended, so a later size change does not replay it.
     */
    private var done = false
    private var repetType = 1
    private var completeListener: (() -> Unit)? = null

    var content: String = ""
        /**
         * JvmName keeps this setter from clashing on the JVM with setContent(String?).
         */
        @JvmName("putContent") set(value) {
            field = value
            restart()
        }

    init {
        // Sorted attribute ids, as obtainStyledAttributes needs: textSize before textColor.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize, android.R.attr.textColor))
        paint.textSize = a.getDimension(0, 14 * resources.displayMetrics.scaledDensity)
        paint.color = a.getColor(1, Color.WHITE)
        a.recycle()
    }

    fun setContent(text: String?) {
        content = text ?: ""
    }

    fun setRepetType(type: Int) {
        repetType = type
    }

    fun setMarqueeCompleteListener(listener: () -> Unit) {
        completeListener = listener
    }

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            textX -= speed
            // The text is fully off the left once its right end, x plus its measured width, is
            // below zero.
            if (textX + paint.measureText(content) < 0) {
                if (repetType == 0) {
                    running = false
                    done = true
                    completeListener?.invoke()
                    return
                }
                textX = width.toFloat()
            }
            invalidate()
            postOnAnimation(this)
        }
    }

    private fun restart() {
        removeCallbacks(step)
        running = false
        done = false
        // Width is 0 before layout, so the start waits for onSizeChanged.
        if (width == 0) return
        textX = width.toFloat()
        running = true
        post(step)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Starts a scroll whose content arrived before layout, but never replays a finished
        // one-shot scroll.
        if (!running && !done) restart()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
        removeCallbacks(step)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = paint.fontMetrics
        val h = (fm.descent - fm.ascent).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(h, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val fm = paint.fontMetrics
        // Centers the glyph box vertically. For example, height 60 with top -30 and bottom 10
        // gives (60 - 10 + 30) / 2 = baseline 40.
        val baseline = (height - fm.bottom - fm.top) / 2
        canvas.drawText(content, textX + paddingLeft, baseline, paint)
    }
}
