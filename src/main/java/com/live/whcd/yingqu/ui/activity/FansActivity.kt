/*
 * Shows the fans list by putting a FansFragment into the container view of the shared
 * single-container layout. It draws nothing else of its own.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.FansFragment

class FansActivity : BaseActivity() {

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_container
    }

    //初始化
    override fun initData(savedInstanceState: Bundle?) {

        // replace() removes any fragment already in the container, so only this one is shown. The
        // class-name tag lets it be found later with findFragmentByTag.
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.container,
                        FansFragment(),
                        FansFragment::class.java.simpleName
                )
                .commit()
    }

}
