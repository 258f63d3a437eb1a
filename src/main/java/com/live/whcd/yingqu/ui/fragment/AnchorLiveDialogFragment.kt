/*
 * Shows a live room's layer in a dialog that fills the width and nearly all the height below the
 * status bar. The live data is read from the arguments, and on first creation the lazily built
 * layer fragment goes into the dialog's container. Pressing back also finishes the hosting
 * activity.
 */
package com.live.whcd.yingqu.ui.fragment

import android.app.Dialog
import com.live.whcd.yingqu.ext.BindLoader
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveData
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

open class AnchorLiveDialogFragment() : DialogFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(live: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("live", live) }
    }
    val live: LiveData by BindLoader("live")
    /**
     * Subclasses can override this to show a different fragment, which is built only on first
     * access in onViewCreated.
     */
    open val fragment: androidx.fragment.app.Fragment by lazy {
        AnchorLiveLayerFragment(live)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resize mode lets the window shrink when the soft keyboard opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val screenHeight: Int = ScreenUtils.getAppScreenHeight()
        val statusBarHeight: Int = ScreenUtil.getStatusBarHeight()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // Height in pixels is the screen height minus the status bar minus 20, so a 2000 px screen
        // with a 60 px status bar gives 1920.
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            screenHeight - statusBarHeight - 20
        )

        // A restored dialog gets its layer back from the fragment manager.
        if (savedInstanceState == null) childFragmentManager.beginTransaction()
            .replace(R.id.container,fragment,"LiveLayerFragment")
            .commit()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity!!, R.style.MainDialog) {
            /**
             * After the default dismissal, the host activity is finished as well, so back leaves
             * the whole screen rather than only the dialog.
             */
            override fun onBackPressed() {
                super.onBackPressed()
                this@AnchorLiveDialogFragment.activity?.finish()
            }
        }
    }

}
