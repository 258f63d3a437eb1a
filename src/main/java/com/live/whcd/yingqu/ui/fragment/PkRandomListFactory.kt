/*
 * Supplies a fresh empty PKRandom list on each invoke, so callers never share one instance.
 */
package com.live.whcd.yingqu.ui.fragment

import com.live.whcd.yingqu.bean.respone.PKRandom

object PkRandomListFactory : () -> ArrayList<PKRandom> {
    override fun invoke(): ArrayList<PKRandom> = ArrayList()
}
