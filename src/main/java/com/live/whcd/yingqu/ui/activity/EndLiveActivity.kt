/*
 * Screen that closes only through its finish button. onKeyDown consumes the back key by logging it
 * and returning true, while every other key gets the default handling. The status bar is set
 * translucent with no view offset.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.KeyEvent

import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_end_live.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class EndLiveActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        btnFinish.onClick {
            finish()
        }
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun setStatusBar() {
        // A zero alpha and a null offset view let content draw behind a fully transparent status
        // bar.
        StatusBarUtil.setTranslucentForImageViewInFragment(this,0, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_end_live
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK -> {
                LogUtils.d("按下返回键")
                // Returning true marks the event handled, so the default back action that would
                // finish the activity never runs.
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
