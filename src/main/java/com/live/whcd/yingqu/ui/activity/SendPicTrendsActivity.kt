/*
 * Posts a picture-plus-text trend: picked images are uploaded one by one and their returned paths
 * added to a grid whose first item, "add_image", is the tile that opens the picker. Picking needs
 * camera and storage permission and is capped by the number of slots left. Sending asks for
 * confirmation, drops the tile, sends text and paths through the presenter, then either closes and
 * broadcasts a trends refresh on success or puts the tile back on error.
 */
package com.live.whcd.yingqu.ui.activity

import android.Manifest
import android.os.Bundle
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.adapter.UploadImageAdapter
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity
import kotlinx.android.synthetic.main.activity_send_pic_trends.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * 发布图片动态
 */
class SendPicTrendsActivity : BaseTakePhotoActivity() {

    /**
     * Index 0 always starts as the "add_image" tile, so image paths begin at index 1.
     */
    val mImages: ArrayList<String> by lazy {
        ArrayList<String>().apply {
            add("add_image")
        }
    }

    val adapter: UploadImageAdapter by lazy {
        UploadImageAdapter(mImages)
    }

    /**
     * 限制最大图片数量为9张
     */
    val MAX_SIZE = 9

    override fun getLayoutId(): Int {
        return R.layout.activity_send_pic_trends
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)

        setGridLayoutManager(rvImage, 3)
        rvImage.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe({ granted ->
                    if (granted) {
                        // The tile is not a picture, so it is left out of the count: with 4
                        // uploaded images the data holds 5 entries and 9 - 4 = 5 slots remain.
                        val remaining = MAX_SIZE - (adapter.data.size - 1)
                        if (remaining == 0) {
                            toast("最多选择$MAX_SIZE 张图片")
                        } else {
                            showAlertView(remaining)
                        }
                    } else {
                        showPermission()
                    }
                })
            }
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.remove(position)
        }

        txtCancel.onClickDelay {
            // Dismissing first lets each tap show the dialog again from a clean state.
            if (cancelPushDialog.isShowing) {
                cancelPushDialog.dismiss()
            }
            cancelPushDialog.show()
        }

        btnSend.onClickDelay {
            if (StringUtils.isEmpty(extTrend.text)) {
                toast("动态内容不能为空")
                return@onClickDelay
            }
            if (pushDialog.isShowing) {
                pushDialog.dismiss()
            }
            pushDialog.show()
        }
    }

    /**
     * 取消发布AlertView
     */
    val cancelPushDialog: AlertView by lazy {
        AlertView("提示", "退出此次编辑？", "取消", arrayOf("确定"), null,
            this@SendPicTrendsActivity,
            AlertView.Style.Alert,
            OnItemClickListener { _, position ->
                if (position == 0) {
                    finish()
                }
            })
    }

    /**
     * 发布动态
     */
    val pushDialog: AlertView by lazy {
        AlertView("提示", "确认发布此动态吗？", "取消", arrayOf("确定"), null, this@SendPicTrendsActivity,
            AlertView.Style.Alert,
            OnItemClickListener { _, position ->
                if (position == 0) {
                    // Removes the tile so only uploaded paths go into the JSON; onError puts it
                    // back if the request fails.
                    adapter.data.removeAt(0)

                    params["content"] = extTrend.text.toString()
                    // Serialises the path list as a JSON array of strings, such as ["p1","p2"].
                    params["pic"] = Gson().toJson(adapter.data)
                    params["type"] = 1
                    presenter.setType(0).putDynamics(params)
                }
            })
    }

    /**
     * 图片选取结果回调
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        if (result?.images == null || result.images.isEmpty()) {
            return
        }

        showDialog("上传中...", false)
        // Counts down as each upload answers, so the progress dialog stays up until the last one.
        var left = result.images.size
        for (imageItem in result.images) {
            OssManager.getInstance().upload(imageItem.originalPath, object : OssManager.OnFileUploadLisenter {
                override fun onSuccess(filePath: String) {
                    LogUtils.d("图片地址：" + filePath)
                    if (filePath.isNotEmpty()) {
                        // Inserting at 1 keeps the tile first and puts the newest upload just
                        // after it.
                        adapter.addData(1, filePath)
                    }
                    // Closes once every picked image has answered, failed ones included.
                    if (--left == 0) disDialog()
                }
            })
        }
    }

    override fun onReceive(data: BaseResponse) {
        toast(data.msg)
        // Tells other screens to reload their trends before this screen closes.
        EventBus.getDefault().post(MessageEvent(type = MessageEvent.REFRESH_TRENDS))
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        // Restores the tile taken out in pushDialog, so the user can add pictures and send again.
        mImages.add(0, "add_image")
    }
}
