/*
 * Binds the PK invitation bottom dialog's views to the owning fragment. The dialog's RecyclerView
 * is stored on the fragment and given the fragment's invitation adapter, so the adapter's
 * selectPosition decides who gets invited. The close icon hands off to the fragment. The send
 * button builds a message from the live object's URL and sends it with a callback bound to the
 * fragment.
 */
package com.live.whcd.yingqu.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.R
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import me.shaohui.bottomdialog.BottomDialog
import org.jetbrains.anko.sdk27.coroutines.onClick

class PkInvitationViewListener(private val builder: PkInvitationDialogBuilder):BottomDialog.ViewListener {
    override fun bindView(view: View) {
        val ivColose = view.findViewById<ImageView>(R.id.ivClose)
        val fragment = builder.fragment
        // This is stored on the fragment first because the next line force-unwraps it. A layout
        // without this id would throw at that point.
        fragment.recyclerView = view.findViewById(R.id.recyclerView)
        fragment.setLinearLayoutManagerHorizontal(fragment.recyclerView!!)
        fragment.recyclerView?.adapter = fragment.invaitationAdapter
        val btnInvitation = view.findViewById<View>(R.id.btnInvitation)
        ivColose.onClick {
            fragment.closePkInvitationDialog()
        }
        // Sends a PK invitation to the selected anchor
        btnInvitation.onClick {
            // A selectPosition of -1 means no entry is chosen. The toast shows and nothing is
            // sent.
            if (fragment.invaitationAdapter.selectPosition==-1){
                Toast.makeText(fragment.requireActivity(),"请选择连麦主播",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            LogUtils.e("userId = "+fragment.mDatas[fragment.invaitationAdapter.selectPosition].userId)
            val msg = fragment.buildPkMessage(fragment.live.getUrl)
            // Sends a one-to-one message to the selected entry's userId.
            val conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, fragment.mDatas[fragment.invaitationAdapter.selectPosition].userId)
            // Delivery is reported to the fragment through PkInvitationMessageCallback.
            conversation.sendMessage(msg, PkInvitationMessageCallback(fragment))
        }

    }

}
