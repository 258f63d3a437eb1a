/*
 * Edits the user's signature. The "data" extra fills extSignName, and the right toolbar text view
 * submits it as "signature". onReceive(data) returns the text and finishes.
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
import kotlinx.android.synthetic.main.activity_update_sign_name.*
import org.jetbrains.anko.textColorResource

class UpdateSignNameActivity: BaseActivity() {

    override fun getLayoutId(): Int
        = R.layout.activity_update_sign_name

    override fun initData(savedInstanceState: Bundle?) {
        getRightTextView().apply {
            textColorResource = R.color.colorYellow
            text = "确定"
            visibility = View.VISIBLE
            onClickDelay {
                // An empty field shows a toast and sends nothing. Only zero-length input is
                // rejected, so spaces alone pass.
                if (StringUtils.isEmpty(extSignName.text)) {
                    Toast.makeText(this@UpdateSignNameActivity, "个性签名不能为空", Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
                params["signature"] = extSignName.text.toString()
                // Unlike the nickname and occupation screens, no setType call comes before
                // updateUserInfo here.
                presenter.updateUserInfo(params)
            }
        }
        extSignName.setText(intent.getStringExtra("data"))
    }

    override fun onReceive(data: BaseResponse) {
        // Returns the submitted text under "data" with RESULT_CANCELED, the same way the other
        // edit screens do.
        val intent = Intent()
        intent.putExtra("data", extSignName.text.toString())
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
