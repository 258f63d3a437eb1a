/*
 * Edits the user's profession with the same flow as the nickname screen. The "data" extra fills
 * the field, and the right toolbar text view submits it through the presenter. onReceive(data)
 * hands the text back and finishes.
 */
package com.live.whcd.yingqu.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.StringUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_update_occupation.*
import org.jetbrains.anko.textColor

class UpdateOccupationActivity: BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_update_occupation

    override fun initData(savedInstanceState: Bundle?) {
        getRightTextView().apply {
            textColor = resources.getColor(R.color.colorYellow)
            text = "确定"
            visibility = View.VISIBLE
            onClickDelay {
                if (StringUtils.isEmpty(extName.text)) {
                    // The toast shows the field's hint rather than a fixed string, so changing the
                    // hint in the layout also changes this warning. Only empty input is rejected;
                    // spaces alone pass.
                    Toast.makeText(this@UpdateOccupationActivity, extName.hint.toString(), Toast.LENGTH_SHORT)
                        .show()
                    return@onClickDelay
                }
                // The value goes into the shared params map under "profession" before the
                // presenter call, with setType(0) set first as on the nickname screen.
                params["profession"] = extName.text.toString()
                presenter.setType(0).updateUserInfo(params)
            }
        }
        extName.setText(intent.getStringExtra("data"))
    }

    override fun onReceive(data: BaseResponse) {
        val intent = Intent()
        intent.putExtra("data",extName.text.toString())
        setResult(Activity.RESULT_CANCELED,intent)
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
