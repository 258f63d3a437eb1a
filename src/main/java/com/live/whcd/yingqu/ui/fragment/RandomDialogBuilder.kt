/*
 * Builds the alert that confirms leaving random matching. It has one cancel and one confirm
 * button.
 */
package com.live.whcd.yingqu.ui.fragment

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener

class RandomDialogBuilder(val fragment:AnchorLiveLayerFragment) : () -> AlertView {
    override fun invoke() = AlertView("提示", "您确定要退出随机匹配吗", "取消", arrayOf("确定"), null, fragment.activity, AlertView.Style.Alert, OnItemClickListener { o, position ->
        if (position == 0) {
            fragment.presenter.setType(fragment.TYPE_END_RANDOM_PK).stopMate()
            fragment.closePkRandomDialog()
        }
    })
}
