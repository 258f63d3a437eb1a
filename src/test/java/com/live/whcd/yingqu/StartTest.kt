package com.live.whcd.yingqu

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.live.whcd.yingqu.ui.activity.GuideActivity
import com.live.whcd.yingqu.ui.activity.HomeActivity
import com.live.whcd.yingqu.ui.activity.SplashActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Splash, the guide on the first run only, then Home with its tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { TestServer.server }
    }

    private fun afterSplash() = launchApp().let {
        assertTrue(it is SplashActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(it.isFinishing)
        followStarted()
    }

    @Test
    fun firstRunShowsTheGuideAndLaterRunsGoStraightHome() {
        val guide = afterSplash() as GuideActivity
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)!!
        pager.currentItem = pager.adapter!!.count - 1
        guide.btnStart.performClick()
        assertTrue(followStarted() is HomeActivity)

        val home = afterSplash() as HomeActivity
        val menu = home.findViewById<BottomNavigationView>(R.id.navView)!!.menu
        val tabs = (0 until menu.size()).map { menu.getItem(it) }.filter { it.title.isNotEmpty() }
        assertEquals(listOf("首页", "动态", "关注", "我的"), tabs.map { it.title.toString() })
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.navView)!!.visibility)
    }
}
