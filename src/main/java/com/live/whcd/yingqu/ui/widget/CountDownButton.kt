package com.live.whcd.yingqu.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.live.whcd.yingqu.utils.Constants

/**
 * Verify-code button: after a send it stays disabled and counts down for
 * Constants.VERIFY.DELAY_RECODE ms, then offers "重新获取".
 */
class CountDownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var timer: CountDownTimer? = null

    fun requestSendVerifyNumber() {
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${millisUntilFinished / 1000}秒后可重发"
            }

            override fun onFinish() {
                timer = null
                isEnabled = true
                text = "重新获取"
            }
        }.start()
    }

    /**
     * Text watchers enable the button on every edit; the countdown keeps it disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled && timer == null)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}
