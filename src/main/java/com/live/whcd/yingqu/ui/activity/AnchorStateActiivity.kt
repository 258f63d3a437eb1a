/*
 * Shows the activity_anchor_state layout and nothing else: setup and both response callbacks are
 * empty, so no data is loaded or handled.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity

class AnchorStateActiivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_anchor_state

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }


}
