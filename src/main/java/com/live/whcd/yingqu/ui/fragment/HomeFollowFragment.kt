package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.LoginActivity
import com.live.whcd.yingqu.ui.activity.RankActivity
import com.live.whcd.yingqu.ui.activity.SearchActivity
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class HomeFollowFragment : BaseFragment() {
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        // Login state is read only when the view is built. With no user, the login prompt is shown
        // and the pager gets no adapter, so the tabs stay empty until the view is built again.
        if (SPUtils.getInstance().userInfo == null) {
            requireView().findViewById<LinearLayout>(R.id.llLogin).setVisible(true)
        } else {
            childFragmentManager.let {
                requireView().findViewById<ViewPager>(R.id.viewPager).apply {
                    // The tabs and fragemts lists are passed together and paired by index, so both
                    // must keep the same order and length.
                    adapter = MyFragementPagerAdapter(it, tabs, fragemts)
                }
                // This must run after the adapter is set, because TabLayout builds its tabs from
                // the pager's current adapter.
                requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
            }

        }
        requireView().findViewById<TextView>(R.id.tvSearch).onClick {
            startActivity<SearchActivity>()
        }

        requireView().findViewById<ImageView>(R.id.btnRank).onClickDelay {
            startActivity<RankActivity>()
        }
        requireView().findViewById<Button>(R.id.btnLogin).onClickDelay {
            startActivity<LoginActivity>()
        }
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun loadData(page: Int) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The unread dot is refreshed only when the fragment is shown again, not when it is
            // first built.
            if (App.hasUnRead) requireView().findViewById<View>(R.id.viewDot).setVisible(true) else requireView().findViewById<View>(R.id.viewDot).setVisible(false)
        }
    }

    private val tabs by lazy { listOf("直播", "视频", "动态") }
    private val fragemts by lazy {
        listOf<BaseFragment>(FollowLiveFragment(), FollowVideoFragment(), FollowTrendsFragment())
    }

    override fun getLayoutResId() = R.layout.fragment_home_follow

}
