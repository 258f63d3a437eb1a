/*
 * Bottom sheet for an anchor's guards: it shows the name, avatar, noble badge and guard count, has
 * a button that opens the guard purchase screen, and embeds a guard list fragment. The LiveData
 * given to the constructor is stored in the arguments under "live" and read back through the live
 * delegate, so bindView relies on that key being set.
 */
package com.live.whcd.yingqu.ui.widget

import android.view.View
import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ui.activity.OpenGuardActivity
import com.live.whcd.yingqu.ui.fragment.LiveGuardFragment
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

import me.shaohui.bottomdialog.BaseBottomDialog

/**
 * 我的守护
 */
class BottomGuardDialog() : BaseBottomDialog() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(live: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("live", live) }
    }
    val live: LiveData by BindLoader("live")
    /**
     * Lazy, so one list fragment is made per dialog and reused if the view is bound again.
     */
    val guardFragment: LiveGuardFragment by lazy { LiveGuardFragment(live.anchorId) }

    override fun getLayoutRes() = R.layout.bottom_dialog_guard

    /**
     * Integer division comes first: a 1000-pixel screen gives 333 * 2 = 666.
     */
    override fun getHeight(): Int = ScreenUtil.getScreenHeight(context) / 3 * 2

    override fun bindView(v: View): Unit = with(v) {
        findViewById<TextView>(R.id.tvName).text = live.userName
        findViewById<ImageView>(R.id.ivHeader).loadUrl(live.pic)
        findViewById<ImageView>(R.id.ivNoble).apply {
            // Shown first so that levels 1 to 5 get a badge, and hidden again for 0; any other
            // level leaves it visible with the layout's image.
            setVisible(true)
            when (live.nobleLv) {
                0 -> setVisible(false)
                1 -> setImageResource(R.mipmap.live_qiahiguizu)
                2 -> setImageResource(R.mipmap.live_qingtongguizu)
                3 -> setImageResource(R.mipmap.live_baiyinguizu)
                4 -> setImageResource(R.mipmap.live_huangjinguizu)
                5 -> setImageResource(R.mipmap.live_wangzheguizu)
            }
        }
        findViewById<View>(R.id.btnOpen).onClick {
            this@BottomGuardDialog.context?.startActivity<OpenGuardActivity>(
                "data" to Gson().toJson(live)
            )
            // The dialog closes once the purchase screen starts.
            dismiss()
        }

        findViewById<TextView>(R.id.tvGuardNum).text = live.guardNum.toString() + "位守护"

        // replace, not add, keeps a single guard fragment in the container under its tag.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, guardFragment, "guardFragment").commit()
    }

    /**
     * Zero leaves the screen behind the sheet undimmed.
     */
    override fun getDimAmount(): Float = 0f
}
