package com.live.whcd.yingqu

import android.app.Activity
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.live.whcd.yingqu.ui.activity.GuideActivity
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): the stand-in server, the app pointed at it, the launcher from the manifest,
 * then Splash -> Guide (first run) -> Home, printing each screen it reaches.
 * Run with `mvn -B test -Dtest=AppHost`.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = println("stand-in server: ${TestServer.server.baseUrl}")
    }

    @Test
    fun start() {
        var screen: Activity? = launchApp()
        while (screen != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            println("== ${screen.javaClass.simpleName}: ${visibleTexts(screen)}")
            if (screen is GuideActivity) {
                val pager = screen.findViewById<ViewPager>(R.id.viewPager)!!
                pager.currentItem = pager.adapter!!.count - 1
                screen.btnStart.performClick()
            }
            screen = followStarted()
        }
    }
}
