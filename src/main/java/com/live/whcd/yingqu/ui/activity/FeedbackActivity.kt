/*
 * Collects feedback text and picked or shot pictures, uploads each picture through OssManager, and
 * sends the text plus the returned paths to the presenter. Picture paths live in mImages behind
 * UploadImageAdapter, and the first item is the add-picture button. Uploads insert their paths
 * right after that button. Submitting drops the first item and serialises the rest to JSON.
 */
package com.live.whcd.yingqu.ui.activity

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.adapter.UploadImageAdapter
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity

class FeedbackActivity : BaseTakePhotoActivity() {


    //首项为添加图片按钮
    val mImages by lazy {
        // "add_image" is a marker for the add button, not a path. It must stay at index 0 because
        // the click handler, the upload insert index and drop(1) all rely on it.
        val list = ArrayList<String>()
        list.add("add_image")
        list
    }

    val adapter by lazy {
        UploadImageAdapter(
                mImages
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }


    override fun initData(savedInstanceState: Bundle?) {


        //设置表格布局
        val rvFBImage = findViewById<RecyclerView>(R.id.rvFBImage)
        setGridLayoutManager(rvFBImage, 3)
        rvFBImage.adapter = adapter
        // Only position 0, the add button, reacts to taps; taps on picture cells do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> //添加图片
                    rxPermissions
                            .request(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .subscribe { granted ->
                                if (granted) {
                                    showAlertView(9)
                                } else {
                                    showPermission()
                                }
                            }

                else -> {
                }
            }
        }
        // Removes the clicked item from the adapter's data, so it is left out of the pics sent on
        // submit.
        adapter.setOnItemChildClickListener { _, _, position -> adapter.remove(position) }

        findViewById<EditText>(R.id.extContent).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, 37 typed characters show "37/200", and null text counts as 0.
                findViewById<TextView>(R.id.txtContentNum).text = (s?.length ?: 0).toString() + "/200"
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.onClickDelay {
            val extContent = findViewById<EditText>(R.id.extContent)
            // StringUtils.isEmpty only checks for null or zero length, so text made only of spaces
            // still goes through.
            if (StringUtils.isEmpty(extContent.text)) {
                val toast = Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                params["content"] = extContent.text.toString()
                // drop(1) removes the add-button marker. For example, data [add_image, b, a] is
                // sent as the JSON array ["b","a"].
                params["pics"] = Gson().toJson(adapter.data.drop(1))
                presenter.feedBack(params)
            }
        }

    }

    /**
     * Shows the server's message as a toast and closes the screen.
     */
    override fun onReceive(data: BaseResponse) {

        val toast = Toast.makeText(this, data.msg, Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


    /**
     * 图片选取 拍照 takPhoto 回调
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        // result may be null. A null or empty image list starts no upload and opens no dialog.
        val images = result?.images

        if (images!=null && images.isNotEmpty()) {
            //启动上传
            showDialog("上传中...", false)
            val ossMgr = OssManager.getInstance()
            // Counts the uploads whose callback has not yet come back. Three images start it at 3,
            // and the third callback brings it to 0.
            var left = images.size
            for (image in images) {
                ossMgr.upload(
                        image.originalPath,
                        object : OssManager.OnFileUploadLisenter {
                            override fun onSuccess(filePath: String) {
                                LogUtils.d("图片地址：$filePath")
                                if (filePath.isNotEmpty()) {
                                    // Each path goes in at index 1, just after the add button, so
                                    // later uploads end up ahead of earlier ones: a then b gives
                                    // [add_image, b, a].
                                    adapter.addData(1,filePath)
                                }
                                // Closes once every picked image has answered, failed ones
                                // included.
                                if (--left == 0) disDialog()
                            }
                        }
                )
            }
        }

    }



}
