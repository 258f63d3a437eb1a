/*
 * Hosts a single MyGuardFragment inside the shared container layout.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.MyGuardFragment

class MyGuardActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun initData(savedInstanceState: Bundle?) {

        // Replace clears whatever already sits in R.id.container, and commit is scheduled rather
        // than immediate, so the fragment appears after initData returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, MyGuardFragment(), "MyGuardFragment")
            .commit()

    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
