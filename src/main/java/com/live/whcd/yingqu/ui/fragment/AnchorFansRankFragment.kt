/*
 * Shows an anchor's rank lists as three swipeable tab pages. The anchor id comes back from the
 * fragment arguments, and each page is a LiveRankFragment built lazily with that id and its own
 * type number. initView hands the titles and pages, in matching order, to a pager adapter on the
 * child fragment manager and then links the tab strip to the pager.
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

class AnchorFansRankFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(anchorId: String) : this() {
        arguments = Bundle().apply { putString("anchorId", anchorId) }
    }
    /**
     * Read through BindLoader under the same "anchorId" key that the secondary constructor writes
     * into the arguments.
     */
    val anchorId: String by BindLoader("anchorId")
    override fun getLayoutResId(): Int {
        return R.layout.fragment_item_rank
    }

    val titles: List<String> by lazy {
        listOf<String>("日榜","周榜","月榜")
    }

    val todyFragment:LiveRankFragment by lazy {
        // Type 1 pairs with the first title, and 2 and 3 with the next two, by list position.
        LiveRankFragment(anchorId,1)
    }

    val weekFragment:LiveRankFragment by lazy {
        LiveRankFragment(anchorId,2)
    }

    val totalFragment:LiveRankFragment by lazy {
        LiveRankFragment(anchorId,3)
    }

    val fragments: List<LiveRankFragment> by lazy {
        listOf<LiveRankFragment>(todyFragment,weekFragment,totalFragment)
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter =
            MyFragementPagerAdapter(
                childFragmentManager,
                titles,
                fragments
            )

        // The limit equals the page count, 3, so every rank page stays created while the user
        // swipes between tabs.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        // The tab labels come from the page titles that the pager's adapter supplies.
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPager))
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
