/*
 * Fills the random-match dialog. The first slot shows the current user's portrait and name from
 * stored user info. The second slot's views are handed to the fragment, which can fill them later.
 * Closing only opens the fragment's confirmation dialog and does not leave matching directly.
 */
package com.live.whcd.yingqu.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.utils.SPUtils
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class PkRandomViewListener(private val builder: PkRandomDialogBuilder):BottomDialog.ViewListener {
    override fun bindView(view: View) {
        val ivColose = view.findViewById<ImageView>(R.id.ivClose)
        // 设置头像
        val ivUser1 = view.findViewById<ImageView>(R.id.ivUser1)
        val tvUserName1 = view.findViewById<TextView>(R.id.tvUserName1)
        var ivUser2 = view.findViewById<ImageView>(R.id.ivUser2)
        var tvUserName2 = view.findViewById<TextView>(R.id.tvUserName2)

        val userInfo = SPUtils.getInstance().userInfo
        // With no stored user info, the first slot keeps its layout defaults.
        if (null != userInfo) {
            ivUser1.loadUrl(userInfo.portrait)
            tvUserName1.text = userInfo.userName.toString()
        }

        var fragment = builder.fragment
        fragment.ivUser2 = ivUser2
        fragment.tvUserName2 = tvUserName2
        // Closing asks for confirmation before leaving random matching
        ivColose.onClick {
            // The guard keeps repeated taps from reopening a confirmation that is already showing.
            if (!fragment.randomDialog.isShowing) {
                fragment.randomDialog.show()
            }
        }
    }
}
