/*
 * Shows system messages by placing a SystemMessageFragment into R.id.container during initData,
 * tagged "SystemMessageFragment" so it can be looked up by that tag.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.SystemMessageFragment

/**
 * 系统消息
 */
class SystemMessageActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_system_message
    }

    override fun initData(savedInstanceState: Bundle?) {
        // replace removes any fragment already in the container; commit runs the transaction
        // asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SystemMessageFragment(),"SystemMessageFragment").commit()
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
