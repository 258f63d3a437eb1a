/*
 * Builds a new dialog on each invoke that confirms ending the broadcast, using the given
 * fragment's activity and presenter.
 */
package com.live.whcd.yingqu.ui.fragment

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener

class CloseLiveDialogBuilder(private val fragment: AnchorLiveLayerFragment) : () -> AlertView {
    override fun invoke(): AlertView {
        return AlertView(
                "提示",
                "你确定要关闭直播吗？",
                "关闭直播",
                arrayOf("继续直播"),
                null,
                fragment.activity,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    // Position 0 is the lone "continue" entry of the button array, and it leaves
                    // the stream running.
                    override fun onItemClick(o: Any?, position: Int) {
                        // The cancel button here closes the live stream
                        if (position == AlertView.CANCELPOSITION) {
                            // Stops any PK first (type 4) and then closes the stream (type 0);
                            // setType returns the presenter, so each request follows its own type.
                            fragment.presenter.setType(4).stopPk()
                            fragment.presenter.setType(0).closeDirect()
                        }

                    }
                }
        )
    }
}
