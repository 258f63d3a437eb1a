/*
 * Shows two swipeable pages, a ProfitGiftFragment and a ProfitGuardFragment, under a tab strip.
 * initData hands the lazily built title list and fragment list, in matching order, to the pager
 * adapter and then binds the tab strip to the pager.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.fragment.ProfitGiftFragment
import com.live.whcd.yingqu.ui.fragment.ProfitGuardFragment
import kotlinx.android.synthetic.main.activity_my_profit.*

class MyProfitActivity : BaseActivity() {
    // Index i of this list is the tab label for fragments[i], so both lists must keep the same
    // length and order.
    val titles by lazy {
        listOf("礼物", "守护")
    }
    val fragments by lazy {
        listOf<BaseFragment>(ProfitGiftFragment(), ProfitGuardFragment())
    }

    // setupWithViewPager reads whatever adapter the pager holds at that moment, so the adapter
    // must be assigned first.
    override fun initData(savedInstanceState: Bundle?) {

        // ViewPager适配器
        viewPager.adapter = MyFragementPagerAdapter(supportFragmentManager, titles, fragments)
        // TabLayout（依赖于ViewPager）
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_profit
    }

}
