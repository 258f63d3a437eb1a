/*
 * Displays the app's name and installed version on a static screen that sends no presenter request
 * of its own.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity

class APPVersionActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        // The parts are joined without spaces, so an app name X with version name 1.2 shows as
        // "XV1.2".
        findViewById<TextView>(R.id.txtAppName).text = UiUtils.getInstance().getString(R.string.app_name)+"V"+AppUtils.getAppVersionName()
    }

    override fun getLayoutId(): Int = R.layout.activity_appversion

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
