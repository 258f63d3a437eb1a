/*
 * Hosts RechargeRecordFragment inside R.id.container; the activity itself loads no data.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.RechargeRecordFragment

class RechargeRecordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        // replace swaps out any fragment already in the container, and the tag lets the fragment
        // be found by name later.
        supportFragmentManager.beginTransaction().replace(R.id.container,RechargeRecordFragment(),"RechargeRecordFragment").commit()
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
