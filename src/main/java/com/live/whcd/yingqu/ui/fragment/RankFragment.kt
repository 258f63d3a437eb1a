/*
 * Builds a tabbed ranking screen with one page each for day, week and month. loadPageData creates
 * a RankItemFragment for each title, passing the stored state and a type from 1 to 3. It then
 * gives the titles and pages to a pager adapter and links the tab layout to the pager. The lazy
 * title and page lists line up by index.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_item_rank.*

class RankFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(state: Int) : this() {
        arguments = Bundle().apply { putInt("state", state) }
    }
    // Uses the key "state", the same key the secondary constructor writes into the arguments.
    val state: Int by BindLoader("state")

    val titles:List<String> by lazy {
        listOf("日榜","周榜","月榜")
    }

    // Entry i is the page for titles[i], and the adapter pairs them in that order.
    val fragments:ArrayList<BaseFragment> by lazy {
        arrayListOf<BaseFragment>()
    }

    override fun loadPageData() {
        super.loadPageData()
        // one page per title, ranked types start at 1
        titles.forEachIndexed { index, _ ->
            fragments.add(RankItemFragment(state,index+1))
        }

        // childFragmentManager is used because these pages sit inside this fragment. The adapter
        // is set first so that setupWithViewPager can build the tabs from its page titles.
        viewPager.adapter= MyFragementPagerAdapter(childFragmentManager,titles,fragments)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getLayoutResId(): Int =R.layout.fragment_item_rank

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {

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
