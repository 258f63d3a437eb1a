/*
 * Reuses the follow-trends list screen, but loads hot trends and shows its own empty-list text.
 */
package com.live.whcd.yingqu.ui.fragment

import android.widget.ImageView
import android.widget.TextView

/**
 * The hot picture-trends tab: FollowTrendsFragment's list over hotTrends.
 */
class TrendsFragment : FollowTrendsFragment() {
    override fun loadData(page: Int) {
        presenter.setType(0).hotTrends(params)
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        // This is set after the super call, so it replaces the parent's text.
        tvEmpty.text = "暂时没有最新的动态"
    }
}
