/*
 * Hosts BlacklistFragment inside the shared container layout. The activity loads nothing itself
 * and leaves the list to the fragment.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.BlacklistFragment

/**
 * @description ：黑名单
 */
class BlacklistActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun initData(savedInstanceState: Bundle?) {
        // The tag lets the fragment be found by name. This runs on every initData call, whatever
        // savedInstanceState holds.
        supportFragmentManager.beginTransaction().replace(R.id.container,BlacklistFragment(),"BlacklistFragment").commit()
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
