/*
 * Hosts the fans ranking for the anchor id given in the intent. The id goes straight into
 * AnchorFansRankFragment, shown in a translucent, edge-to-edge window.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.AnchorFansRankFragment

class AnchorFansRankActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is absent, and the value is forwarded as is.
        val anchorId = intent.getStringExtra("anchorId")
        // Turned off so content can extend under the status bar that setStatusBar makes
        // translucent.
        rootView.fitsSystemWindows = false
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, AnchorFansRankFragment(anchorId), "AnchorFansRankFragment")
                .commit()
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_anchor_fans_rank

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
