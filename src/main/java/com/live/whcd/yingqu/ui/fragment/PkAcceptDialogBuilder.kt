/*
 * Builds a bottom sheet, with no dimming and no close on an outside tap, that shows the fragment's
 * pkUser and lets the anchor reject or accept. The binder stores the sheet's views in the
 * fragment's fields and fills them from pkUser. Reject goes to PkAcceptRejectHandler. Accept
 * closes the sheet and sends a one-to-one message to pkUser's id.
 */
package com.live.whcd.yingqu.ui.fragment

import android.view.View
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class PkAcceptDialogBuilder(private val fragment: AnchorLiveLayerFragment) : () -> BottomDialog {
    override fun invoke(): BottomDialog {
        return BottomDialog()
                .setDimAmount(0.0f)
                .setCancelOutside(false)
                .setLayoutRes(R.layout.bottom_dialog_pk_user_invaitaion)
                .setViewListener(object : BottomDialog.ViewListener {
                    override fun bindView(view: View) {
                        // Inside apply, this is the fragment, so the view fields and pkUser below
                        // belong to it. The views are written into the fragment's fields, not into
                        // locals.
                        fragment.apply {
                            ivAcceptUser = view.findViewById(R.id.ivUserIcon)
                            tvAcceptUserName = view.findViewById(R.id.tvUserName)
                            tvAcceptUserId = view.findViewById(R.id.tvUserId)
                            // The safe calls mean a null pkUser passes null to loadUrl and sets
                            // both texts to null instead of throwing.
                            ivAcceptUser?.loadUrl(pkUser?.portrait)
                            tvAcceptUserName?.text = pkUser?.userName
                            tvAcceptUserId?.text = pkUser?.userId
                            view.findViewById<View>(R.id.btnReject).onClick(handler = PkAcceptRejectHandler(this))
                            view.findViewById<View>(R.id.btnAccept).onClick {
                                // While App.inPk is true, tapping accept does nothing.
                                if (!App.inPk) {
                                    closepkAcceptDialog()
                                    // The sheet closes before the reply is sent. The reply carries
                                    // live.getUrl, and PkAgreeSendCallback handles the result.
                                    TIMManager.getInstance().getConversation(TIMConversationType.C2C, pkUser?.userId).sendMessage(buildPkAcceptMessage(live.getUrl), PkAgreeSendCallback(fragment))
                                }
                            }
                        }
                    }
                })
    }

}
