/*
 * Builds a four-tab screen of equipment pages. Each tab title is paired by position with an
 * EquipmentFragment created with the same index, 0 to 3, and the tab layout swaps these fragments
 * inside R.id.container.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.CustomTabEntity
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.TabEntity
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.EquipmentFragment
import kotlinx.android.synthetic.main.activity_my_equipment.*

class MyEquipmentActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_my_equipment

    private val mTabEntities  = ArrayList<CustomTabEntity>()
    // Must hold one fragment per tab entry, in the same order as the titles.
    val fragments = ArrayList<Fragment>()
    override fun initData(savedInstanceState: Bundle?) {

        mTabEntities.add(TabEntity("贵族勋章",0,0))
        mTabEntities.add(TabEntity("座驾",0,0))
        mTabEntities.add(TabEntity("头像框",0,0))
        mTabEntities.add(TabEntity("称牌号",0,0))

        // Index i tells each fragment which tab it serves, matching the title added at that
        // position.
        for (i in 0..3){
            fragments.add(EquipmentFragment(i))
        }
        // A restore brings the old pages back as well. They go, so only these four are in R.id.container.
        supportFragmentManager.beginTransaction().apply { supportFragmentManager.fragments.filterIsInstance<EquipmentFragment>().forEach { remove(it) } }.commitNow()
        tabLayout.setTabData(mTabEntities,this, R.id.container,fragments)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
