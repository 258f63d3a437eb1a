/*
 * Builds a themed loading dialog from the dialog_loading layout through a fluent Builder. The
 * setters only record options and return the builder. Each call to create inflates a fresh view,
 * makes a new dialog and applies the recorded options to it.
 */
package com.live.whcd.yingqu.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.live.whcd.yingqu.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {


    /**
     * Defaults are: the message is shown but unset, back does not cancel, an outside touch does
     * not cancel, and there is no cancel listener.
     */
    class Builder(private val context: Context) {
        private var message: String? = null
        private var isShowMessage = true
        private var isCancelable = false
        private var isCancelOutside = false
        private var onCancelListener: DialogInterface.OnCancelListener? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setShowMessage(isShowMessage: Boolean): Builder{
            this.isShowMessage = isShowMessage
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setOnCancleLisenter(onCancelListener: DialogInterface.OnCancelListener): Builder {
            this.onCancelListener = onCancelListener
            return this
        }

        fun setCancelOutside(isCancelOutside: Boolean): Builder {
            this.isCancelOutside = isCancelOutside
            return this
        }

        fun create(): LoadingDialog {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_loading, null, false)
            val loadingDialog = LoadingDialog(context, R.style.MyDialogStyle)
            val tvTip = view.findViewById(R.id.tipTextView) as TextView
            // If showing is on and no message was set, the tip gets null text and shows empty. If
            // showing is off, the tip is removed from the layout.
            if (isShowMessage){
                tvTip.text = message
            }else{
                tvTip.visibility = View.GONE
            }
            loadingDialog.setContentView(view)
            loadingDialog.setCancelable(isCancelable)
            // This runs after setCancelable, and Android's Dialog makes itself cancelable when
            // outside-touch cancel is turned on, so true here overrides a false isCancelable.
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside)
            // A null listener is passed through when none was set.
            loadingDialog.setOnCancelListener(onCancelListener)
            return loadingDialog
        }
    }
}
