/*
 * Shows a tabbed pager of ranking pages for the state passed in. The constructor stores state in
 * the arguments under "state", and the delegated state property reads it back through BindLoader
 * with that same key. initView builds one RankItemFragment per title, hands titles and pages to
 * MyFragementPagerAdapter, and links the TabLayout to the pager.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

class AnchorRankFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(state: Int) : this() {
        arguments = Bundle().apply { putInt("state", state) }
    }
    val state: Int by BindLoader("state")
    val titles by lazy {
        listOf("日榜", "周榜", "月榜")
    }
    val fragments by lazy { arrayListOf<BaseFragment>() }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        // The page number is the index plus one, so the three titles give RankItemFragment(state,
        // 1), (state, 2) and (state, 3) in tab order.
        titles.forEachIndexed { index, _ ->
            fragments.add(RankItemFragment(state, index+1))
        }
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = MyFragementPagerAdapter(childFragmentManager, titles, fragments)
        // The limit equals the page count, so with three titles pages up to three away from the
        // current one are kept, which covers every page.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPager))
    }

    override fun getLayoutResId(): Int = R.layout.fragment_item_rank

    override fun loadData(page: Int) {TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
