/*
 * Shows consumption records in three tabs (gifts, guard, noble), one ConsumRecordFragment per tab,
 * created with the numbers 1, 2 and 3. Fragments are built lazily on first use of the fragments
 * list. They reach the pager adapter together with the titles, in the same order, so the two lists
 * must keep matching lengths and order.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.ConsumRecordFragment

import kotlinx.android.synthetic.main.activity_consum_record.*

class ConsumRecordActivity : BaseActivity() {
    val tabs: List<String> by lazy {
        listOf("送礼", "守护", "贵族")
    }

    val giftFragment: ConsumRecordFragment by lazy {
        ConsumRecordFragment(1)
    }
    val guardFragment: ConsumRecordFragment by lazy {
        ConsumRecordFragment(2)
    }
    val nobleFragment: ConsumRecordFragment by lazy {
        ConsumRecordFragment(3)
    }
    val fragments: List<ConsumRecordFragment> by lazy {
        listOf(giftFragment, guardFragment, nobleFragment)
    }
    override fun initData(savedInstanceState: Bundle?) {
        viewPager.adapter = MyFragementPagerAdapter(supportFragmentManager,tabs,fragments)
        // The limit equals the fragment count (3), which keeps every page alive, so switching tabs
        // does not recreate them.
        viewPager.offscreenPageLimit = fragments.size
        // Builds the tabs from the adapter's pages and keeps tab selection in sync with swiping.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consum_record
    }
}
