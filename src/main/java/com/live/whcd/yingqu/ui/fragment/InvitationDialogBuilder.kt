/*
 * Builds a dialog asking whether to leave the PK invitation view; confirming empties the
 * fragment's invitation list and closes that dialog.
 */
package com.live.whcd.yingqu.ui.fragment

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener

class InvitationDialogBuilder(private val fragment: AnchorLiveLayerFragment) : () -> AlertView {
    override fun invoke(): AlertView {
        return AlertView(
                "提示",
                "您确定要退出邀请吗",
                "取消",
                arrayOf("确定"),
                null,
                fragment.activity,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position 0 is the first entry of the button array, the confirm button;
                        // cancelling leaves the list and dialog as they are.
                        if (position == 0) {
                            fragment.mDatas.clear()
                            // The adapter is told after the clear, so the list shows no stale rows
                            // once the dialog is dismissed.
                            fragment.invaitationAdapter.notifyDataSetChanged()
                            fragment.pkInvitationDialog.dismiss()
                        }
                    }
                }
        )
    }
}
