package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.View

import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.RankFragment

import kotlinx.android.synthetic.main.activity_rank.*

class RankActivity : BaseActivity() {

    // Lazy, so each tab keeps a single instance that is added once and then only shown or hidden;
    // after a restore that is the one the fragment manager brought back under its tag.
    val howeFragment: RankFragment by lazy { supportFragmentManager.findFragmentByTag("howe") as RankFragment? ?: RankFragment(1)}

    val anchorFragment : RankFragment by lazy { supportFragmentManager.findFragmentByTag("anchor") as RankFragment? ?: RankFragment(2)}

    // SHOW_EMPTY data must be a Boolean, or the cast throws.
    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when(messageEvent.type){
            MessageEvent.SHOW_EMPTY -> {
                val show = messageEvent.data as Boolean
                if(show){
                    flEmpty.visibility = View.VISIBLE
                    flData.visibility = View.INVISIBLE
                }else {
                    // Swaps back only if the empty view is showing; INVISIBLE keeps both layouts
                    // measured.
                    if(flData.visibility == View.INVISIBLE){
                        flEmpty.visibility = View.INVISIBLE
                        flData.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun initData(savedInstanceState: Bundle?) {

        showToolBar(false)
        rootView.fitsSystemWindows = false

        // Any other checked id is ignored.
        rg.setOnCheckedChangeListener { _, id ->
            when(id){
                R.id.rbHowe -> {
                    supportFragmentManager.beginTransaction()
                        .show(howeFragment)
                        .hide(anchorFragment)
                        .commit()
                }
                R.id.rbAnchor -> {
                    supportFragmentManager.beginTransaction()
                        .show(anchorFragment)
                        .hide(howeFragment)
                        .commit()
                }
            }
        }

        // Both fragments are added up front and toggled with show/hide, so switching tabs keeps
        // their state instead of recreating them. A restore brings them back added already.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.container, howeFragment, "howe")
            .add(R.id.container, anchorFragment, "anchor")
            .show(howeFragment)
            .hide(anchorFragment)
            .commit()

        btnFinish.onClickDelay {
            finish()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
