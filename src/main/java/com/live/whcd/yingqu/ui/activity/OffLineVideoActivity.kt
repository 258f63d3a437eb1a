/*
 * Shows the user's single offline video and lets them upload or delete it. On start, a type-0
 * presenter query returns through the one-argument onReceive, which either fills the panel, stores
 * the video in mVideo and loads a thumbnail on a worker thread, or hides the panel. Upload is
 * refused while mVideo is set. Otherwise Matisse picks one video, OssManager uploads it, and its
 * returned path goes to a type-1 uploadVideo call. Delete confirms through a dialog and sends a
 * type-2 request. Types 1 and 2 are the cases handled by the two-argument onReceive.
 */
package com.live.whcd.yingqu.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle

import com.bigkoo.alertview.AlertView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.OfflineVideo
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.MyGlideEngine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import kotlinx.android.synthetic.main.activity_off_line_video.*
import org.jetbrains.anko.toast

import java.io.IOException
import java.util.HashMap

class OffLineVideoActivity: BaseActivity() {
    /**
     * Holds the current offline video, or null when none exists; it gates the upload button and
     * supplies the id for deletion.
     */
    var mVideo:OfflineVideo? = null
    val REQUEST_CODE_CHOOSE = 3
    /**
     * Built once on first use and reused, so the isShowing check in initData can stop a second
     * show.
     */
    val delDialog by lazy {
        AlertView("提示", "确定要删除此视频吗？",
            "取消", arrayOf("确定"), null, this, AlertView.Style.Alert
        ) { _, position ->
            when (position) {
                // Position 0 is the only entry in the others array, the confirm button; no other
                // position does anything.
                0 -> {
                    mVideo?.let {
                        presenter.setType(2).deleteVideoId(it.video.videoId)
                    }
                }
            }
        }
    }
    override fun getLayoutId(): Int =  R.layout.activity_off_line_video

    override fun initData(savedInstanceState: Bundle?) {
        presenter.setType(0).offlineVideo()
        btnUpload.onLoginClickDelay {
            // toast returns Unit, which is non-null, so the run block (the picker) only executes
            // when mVideo is null.
            mVideo?.let { toast("请先删除已上传的离线视频") }?:run {
                Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .countable(true)
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(MyGlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE)
            }

        }
        btnDel.onLoginClickDelay {  if (!delDialog.isShowing) delDialog.show() }
    }
    /**
     * 获取视频缩略图
     * @param path 路径
     * @return 位图
     */
    fun getVideoThumb(path: String): Bitmap {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(path)
            // The retriever is released in finally whether or not reading the frame throws.
            return media.frameAtTime
        } finally {
            media.release()
        }
    }
    /**
     * 获取网络视频
     */
    @Throws(IOException::class)
    fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, HashMap())
            //获得第一帧图片
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever?.release()
        }
        // Null when setDataSource rejects the URL with IllegalArgumentException, because that
        // exception is caught and only printed.
        return bitmap
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            LogUtils.d("Matisse", "mSelected: " + Matisse.obtainPathResult(data)[0])

                Matisse.obtainPathResult(data)[0]?.let {
                    // The not-cancelable progress dialog stays up until the type-1 response calls
                    // disDialog.
                    showDialog("上传中..,", false)
                    OssManager.getInstance().upload(it, object :
                        OssManager.OnFileUploadLisenter {
                        // filePath is the path reported by OssManager after upload, not the local
                        // path picked above.
                        override fun onSuccess(filePath: String) {
                            //下一步
                            presenter.setType(1).uploadVideo(filePath)
                        }
                    }, null, true)
                }

        }

    }

    override fun onReceive(data: BaseResponse) {
        val result = Gson().toJson(data.data)
        val video = Gson().fromJson<OfflineVideo>(result,OfflineVideo::class.java)
        // An empty or null videoId means no video exists, so the else branch clears state and
        // hides the panel.
        if(video.video.videoId != null && video.video.videoId.isNotEmpty()){
            tvTime.text = video.video.createTime
            llVideo.setVisible(true)
            mVideo = video
            // The thumbnail is read from the remote URL in content off the main thread; only the
            // setImageBitmap call is posted back with runOnUiThread.
            Thread {
                var bitmap: Bitmap? = null
                var retriever: MediaMetadataRetriever? = null
                try {
                    retriever = MediaMetadataRetriever()
                    //根据url获取缩略图
                    retriever.setDataSource(video.video.content, HashMap())
                    //获得第一帧图片
                    bitmap = retriever.frameAtTime
                    runOnUiThread {
                        image.setImageBitmap(bitmap)
                    }

                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } finally {
                    retriever?.release()
                }
            }.start()

        }else{
            mVideo = null
            llVideo.setVisible(false)
        }

    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when(type){
            1 ->{
                disDialog()
                // After the upload is registered, the type-0 query runs again so the panel and
                // mVideo reflect the new video.
                presenter.setType(0).offlineVideo()
            }
            2 ->{
                toast(data.msg)
                // Deletion clears local state directly instead of querying again, which re-enables
                // the upload button.
                mVideo = null
                llVideo.setVisible(false)
            }
        }
    }
}
