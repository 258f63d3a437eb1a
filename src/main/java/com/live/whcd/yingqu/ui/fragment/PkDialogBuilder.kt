/*
 * Builds the bottom sheet that starts a PK. It offers a rules page, a back button, random matching
 * and an invitation list. Each button first closes this sheet through the fragment, then shows a
 * follow-up dialog and asks the presenter for data. Before each request, setType is given that
 * button's own id, which ties the request to the path that started it.
 */
package com.live.whcd.yingqu.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ui.activity.RichTextActivity
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class PkDialogBuilder(private val fragment: AnchorLiveLayerFragment) : () -> BottomDialog {
    override fun invoke(): BottomDialog {
        return BottomDialog()
                .setDimAmount(0.0f)
                .setCancelOutside(false)
                .setLayoutRes(R.layout.bottom_dialog_pk)
                .setViewListener(object : BottomDialog.ViewListener {
                    override fun bindView(view: View) {
                        val tvPkRule = view.findViewById<TextView>(R.id.tvPkRule)
                        val ivBackPk = view.findViewById<ImageView>(R.id.ivBackPk)
                        val btnRandom = view.findViewById<View>(R.id.btnRandom)
                        val btnInvitation = view.findViewById<View>(R.id.btnInvitation)
                        // Opens RichTextActivity with the extras type 6 and data "data". The sheet
                        // stays open.
                        tvPkRule.onClick { fragment.requireActivity().startActivity<RichTextActivity>("type" to 6, "data" to "data") }
                        ivBackPk.onClick { fragment.closePkDialog() }
                        btnRandom.onClick {
                            fragment.closePkDialog()
                            fragment.pkRandomDialog.show(fragment.childFragmentManager, "pkRandomDialog")
                            // The random dialog is shown before the match request, while the
                            // invitation path requests first and shows its dialog after.
                            fragment.presenter.setType(R.id.btnRandom).mateAnchor()
                        }
                        btnInvitation.onClick {
                            fragment.closePkDialog()
                            // These values are written into the fragment's shared params map, so
                            // page 1 and pageSize 100 stay in it after the tap.
                            fragment.params["page"] = 1
                            fragment.params["pageSize"] = 100
                            fragment.presenter.setType(R.id.btnInvitation).inviteAnchorList(fragment.params)
                            fragment.pkInvitationDialog.show(fragment.childFragmentManager, "pkInvitationDialog")
                        }
                    }
                })
    }

}
