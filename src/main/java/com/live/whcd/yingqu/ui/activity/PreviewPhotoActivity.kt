/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the intent extra "datas", starting
 * at the "position" extra. Each page is a PhotoView built on demand by an inline PagerAdapter. A
 * page-change listener keeps the title counter in step with the visible page.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoView

import kotlinx.android.synthetic.main.activity_preview_photo.*

class PreviewPhotoActivity : BaseActivity() {

    val mDatas by lazy { arrayListOf<String>() }
    // One LayoutParams instance is shared by every page view, with its gravity set to center each
    // time a page is built.
    val layoutParams by lazy { FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_photo
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Clearing first stops a repeated initData from duplicating URLs. The counter is 1-based,
        // so position 0 with three URLs shows "1/3".
        mDatas.clear()
        val datas = intent.getStringArrayListExtra("datas")
        val position = intent.getIntExtra("position", 0)
        mDatas.addAll(datas)
        setTitleText("${position+1}/${mDatas.size}")

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mDatas.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = PhotoView(this@PreviewPhotoActivity)
                layoutParams.gravity = Gravity.CENTER
                imageView.layoutParams = layoutParams
                imageView.loadUrl(mDatas[position])
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // Returning POSITION_NONE makes the pager rebuild every page whenever the adapter
            // reports a data change.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }

            // instantiateItem returns the view itself, so plain reference identity is enough to
            // match a page.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }
        }

        viewPager.currentItem = position
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Refreshes the counter after a swipe, using the same 1-based format as the initial
            // title.
            override fun onPageSelected(position: Int) {
                setTitleText("${position+1}/${mDatas.size}")
            }
        })
    }

    // This screen makes no requests, so both response callbacks do nothing.
    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
