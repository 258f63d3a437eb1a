/*
 * Runs the screen where a user starts a live broadcast by entering a title and choosing a cover
 * image. takeSuccess uploads the picked image through OssManager and keeps the returned path in
 * mFilePath. The open button validates the title and cover, then asks the presenter to open the
 * broadcast as request type 0. If opening fails because a broadcast is already running, the code
 * closes it as request type 1 and then retries the open. A successful open hands the response, as
 * JSON, to AnchorLiveActivity and closes this screen.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity
import com.live.whcd.yingqu.utils.SPUtils

import kotlinx.android.synthetic.main.activity_open_live.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OpenLiveActivity : BaseTakePhotoActivity() {

    /**
     * Empty until a cover upload succeeds, and the open button refuses to proceed while it is
     * empty.
     */
    private var mFilePath = ""

    override fun onStartAnimation() {
        overridePendingTransition(
            R.anim.anim_bottom_in,
            R.anim.anim_bottom_silent
        )
    }

    override fun onFinishAnimation() {
        overridePendingTransition(
            R.anim.anim_bottom_silent,
            R.anim.anim_bottom_out
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_live
    }

    override fun initData(savedInstanceState: Bundle?) {
        btnClose.onClickDelay { finish() }
        btnImage.onClickDelay { showAlertView() }
        // The title is checked before the cover; each failed check shows a toast and returns
        // before any dialog or request.
        btnOpen.onClickDelay {
            val title = etTitle.text.toString()
            if (title.isEmpty()) {
                toast("请输入直播标题")
                return@onClickDelay
            }
            if (mFilePath.isEmpty()) {
                toast("请选择直播封面")
                return@onClickDelay
            }
            showDialog("正在开启...", false)
            presenter.setType(0).openDirect(title, mFilePath)// 开启直播
        }
    }

    override fun onReceive(data: BaseResponse) {
        // The response payload is turned back into JSON so it can travel as the "data" string
        // extra. The dialog is dismissed and the screen finished only when stored user info
        // exists.
        val json = Gson().toJson(data.data)
        SPUtils.getInstance().userInfo?.let { info ->
            disDialog()
            startActivity<AnchorLiveActivity>(
                "anchorId" to info.anchorId,
                "data" to json
            )
            finish()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Type 1 is the closeDirect call issued from onError. Once the old broadcast is closed,
        // the open is retried as type 0 with the same title and cover path.
        if (type==1){
            val title = etTitle.text.toString()
            presenter.setType(0).openDirect(title, mFilePath)// 开启直播
        }
    }

    override fun onError(throwable: Throwable, type: Int) {
        when(type){
            0->{
                val message = throwable.message
                // A type-0 failure whose message contains this text closes the running broadcast
                // instead of reporting the error. The loading dialog stays up through the close
                // and retry.
                if (message != null && message.isNotEmpty() && message.contains("重复开启直播")){
                    presenter.setType(1).closeDirect()
                }else super.onError(throwable, type)
            }
            else -> {
                disDialog()
                super.onError(throwable, type)
            }
        }
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        // Each picked image is uploaded separately. Every success dismisses the dialog and
        // overwrites mFilePath, so with several images the cover is whichever upload finishes
        // last. An empty returned path changes nothing.
        if (!result?.images.isNullOrEmpty()) {
            showDialog("上传中...", false)
            for (item in result!!.images) {
                OssManager.getInstance().upload(item.originalPath, object : OssManager.OnFileUploadLisenter {
                    override fun onSuccess(filePath: String) {
                        LogUtils.d("图片地址：$filePath")
                        disDialog()
                        if (filePath.isNotEmpty()) {
                            ivImage.loadUrl(filePath)
                            ivImage.setVisible(true)
                            btnImage.setVisible(false)
                            mFilePath = filePath
                        }
                    }
                })
            }
        }
    }
}
