/*
 * Supplies a fresh empty User list on each invoke, so callers never share one instance.
 */
package com.live.whcd.yingqu.ui.fragment

import com.live.whcd.yingqu.bean.respone.User

object UserListFactory : () -> ArrayList<User> {
    override fun invoke(): ArrayList<User> = ArrayList()
}
