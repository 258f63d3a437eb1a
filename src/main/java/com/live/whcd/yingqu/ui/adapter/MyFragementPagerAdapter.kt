/*
 * Serves pager fragments and tab titles by index from the two lists passed to the constructor.
 */
package com.live.whcd.yingqu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyFragementPagerAdapter(
    fm: FragmentManager,
    private val tabTitles: List<String>,
    private val fragments: List<Fragment>
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The page count comes only from tabTitles, so fragments must hold at least as many entries,
     * or getItem goes out of bounds.
     */
    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
