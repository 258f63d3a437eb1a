/*
 * Shows five pages, each a NobleCenterFragment given a level number, under a tab strip labelled
 * from tabs. initData first fills the lazily created fragment list, then passes it with the titles
 * to the pager adapter and binds the tab strip to the pager.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.fragment.NobleCenterFragment
import kotlinx.android.synthetic.main.activity_noble_center.*

class NobleCenterActivity : BaseActivity() {
    val fragments by lazy {
        ArrayList<BaseFragment>()
    }
    val tabs by lazy {
        listOf("骑士贵族", "青铜贵族", "白银贵族", "黄金贵族", "至尊王者")
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Levels are 1-based while tabs are 0-based: i = 1 pairs with tabs[0] and i = 5 with
        // tabs[4], so this range must match the five titles.
        for (i in 1..5) {
            fragments.add(NobleCenterFragment(i))
        }
        //ViewPager适配器
        viewPager.adapter = MyFragementPagerAdapter(supportFragmentManager, tabs, fragments)
        //TabLayout（依赖于ViewPager）
        tabLayout.setupWithViewPager(viewPager)
    }


    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_noble_center
    }


}
