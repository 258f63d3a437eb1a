/*
 * Edits the user's nickname. The text passed in under "data" fills the field, and the right
 * toolbar text view submits it. The click handler writes the name into the inherited params map
 * and asks the presenter to update user info. onReceive(data) then sends the edited text back to
 * the caller and closes the screen.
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
import kotlinx.android.synthetic.main.activity_update_name.*
import org.jetbrains.anko.textColor

class UpdateNameActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_update_name

    override fun initData(savedInstanceState: Bundle?) {
        getRightTextView().apply {
            textColor = resources.getColor(R.color.colorYellow)
            text = "确定"
            visibility = View.VISIBLE
            onClickDelay {
                // An empty field (length zero) stops here with a toast, so no update request is
                // sent. A string of only spaces still passes this check.
                if (StringUtils.isEmpty(extName.text)) {
                    Toast.makeText(this@UpdateNameActivity, "昵称不能设置为空", Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
                params["nickName"] = extName.text.toString()
                presenter.setType(0).updateUserInfo(params)
            }
        }
        extName.setText(intent.getStringExtra("data"))
    }

    override fun onReceive(data: BaseResponse) {
        // The result carries the field's current text under the same "data" key used to fill it,
        // with RESULT_CANCELED as the result code.
        val intent = Intent()
        intent.putExtra("data", extName.text.toString())
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
