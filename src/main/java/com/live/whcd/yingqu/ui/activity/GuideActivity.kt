/*
 * Shows a three-page swipeable introduction over a translucent status bar. A page indicator
 * follows the pager, and the start button on the final page leads into the app. The three page
 * views are inflated once, held in mImages, and reused by the adapter. The pager's listener hides
 * the indicator on the last page and keeps its selection in step. As soon as the screen
 * initialises, the "isFristUse" preference is set to false, whether or not the user reaches the
 * start button.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.startActivity

/**
 * 引导页
 */
class GuideActivity : BaseActivity() {
    var isToLogin = false
    /**
     * Inflated without a parent so the pager adapter can attach it later; the same instance is
     * reused every time the page is shown.
     */
    val lastView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.view_guide, null, false)
    }
    val fristView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.view_guide_one, null, false)
    }
    val twoView by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.view_guide_two, null, false)
    }
    /**
     * Looked up inside the last guide page, so using it forces that page to be inflated.
     */
    val btnStart: Button by lazy { lastView.findViewById<Button>(R.id.btnStart) }

    val mImages by lazy { arrayListOf(fristView,twoView, lastView) }

    var mState = 0

    override fun getLayoutId(): Int = R.layout.activity_guide

    /**
     * Together with fitsSystemWindows = false in initData, this lets the guide images draw under
     * the status bar.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        rootView.fitsSystemWindows = false
        btnStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Finishing here means pressing back from HomeActivity does not return to the
                // guide.
                startActivity<HomeActivity>()
                finish()
            }
        })

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mImages.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            // The adapter hands out the same cached view for a position each time, never a new
            // one.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mImages[position]
                //已有父布局时先移除，再添加到容器
                if (view.parent != null) {
                    val vp = view.parent as ViewGroup
                    vp.removeView(view)
                }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

            }
        }
        //指示器绑定ViewPager
        pageIndicatorView.setViewPager(viewPager)
        //滑动监听
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mState = state
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position is the page at the left edge of the scroll. With three pages the
                // indicator hides only once index 2 is that page, and it reappears as soon as a
                // swipe back starts.
                if (position == mImages.size - 1) {
                    pageIndicatorView.visibility = View.GONE
                } else {
                    pageIndicatorView.visibility = View.VISIBLE
                }

            }

            override fun onPageSelected(position: Int) {
                LogUtils.e("onPageSelected$position")
                // Moves the indicator's highlighted dot to the newly selected page.
                if (pageIndicatorView != null) {
                    pageIndicatorView.setSelection(position)
                }
            }
        })
        // Stored here in initData, so reaching the guide screen alone marks first use as done.
        SPUtils.getInstance().put("isFristUse", false)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }
}
