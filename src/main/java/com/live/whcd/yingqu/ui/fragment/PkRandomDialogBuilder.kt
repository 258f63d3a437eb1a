/*
 * Builds a bottom dialog for random PK matching that has no dimming, ignores outside taps and is
 * wired by PkRandomViewListener.
 */
package com.live.whcd.yingqu.ui.fragment

import com.live.whcd.yingqu.R
import me.shaohui.bottomdialog.BottomDialog

class PkRandomDialogBuilder(val fragment:AnchorLiveLayerFragment) : () -> BottomDialog {
    override fun invoke() = BottomDialog().setDimAmount(0F)
        .setCancelOutside(false)
        .setLayoutRes(R.layout.bottom_dialog_random)
        .setViewListener(PkRandomViewListener(this))
}
