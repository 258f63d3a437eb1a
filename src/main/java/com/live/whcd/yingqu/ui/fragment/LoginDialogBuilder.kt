/*
 * Builds a login prompt for the fragment's activity: confirming opens LoginActivity, and any other
 * choice finishes the host activity.
 */
package com.live.whcd.yingqu.ui.fragment

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.live.whcd.yingqu.ui.activity.LoginActivity

import org.jetbrains.anko.startActivity

class LoginDialogBuilder(private val fragment: AnchorLiveLayerFragment) : () -> AlertView {
    override fun invoke(): AlertView {
        return AlertView(
                "登录",
                "请登录后再试",
                "取消",
                arrayOf("确定"),
                null,
                fragment.activity,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        if (position == 0) {
                            // requireActivity throws if the fragment is detached, unlike the
                            // null-safe activity in the else branch.
                            fragment.requireActivity().startActivity<LoginActivity>()
                        } else {
                            // Cancelling, or any position other than 0, closes the host screen;
                            // nothing happens if the fragment is already detached.
                            fragment.activity?.finish()
                        }
                    }
                }
        )
    }
}
