/*
 * Shows one user's fan gift ranks as day, week and month tabs, each a FansGiftRankItemFragment in
 * a ViewPager. The user id is stored in the fragment arguments and read back through BindLoader.
 * loadPageData builds the child fragments and links the pager to the tab layout.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_item_rank.view.*

class FansGiftRankFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(userId: String) : this() {
        arguments = Bundle().apply { putString("userId", userId) }
    }
    val userId: String by BindLoader("userId")

    override fun getLayoutResId(): Int {
        return R.layout.fragment_item_rank
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
    }

    override fun loadPageData() {
        super.loadPageData()

        // Each title gets one child fragment, and its first argument is the title's index plus
        // one, so the three tabs pass 1, 2 and 3.
        titles.forEachIndexed { index, _ ->
            fragments.add(FansGiftRankItemFragment(index + 1, userId))
        }
        view!!.viewPager.adapter = MyFragementPagerAdapter(
            childFragmentManager, titles, fragments
        )
        // Keeping all three pages alive stops the pager from destroying and rebuilding them when
        // the user switches tabs.
        view!!.viewPager.offscreenPageLimit = titles.size
        view!!.tabLayout.setupWithViewPager(view!!.viewPager)
    }

    val titles: List<String> by lazy {
        listOf("日榜", "周榜", "月榜")
    }

    val fragments: ArrayList<BaseFragment> by lazy {
        ArrayList<BaseFragment>()
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
