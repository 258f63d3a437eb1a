package com.live.whcd.yingqu.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * One tab of a flyco CommonTabLayout; icons of 0 mean a text-only tab.
 */
class TabEntity(val title: String, val selectedIcon: Int, val unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
