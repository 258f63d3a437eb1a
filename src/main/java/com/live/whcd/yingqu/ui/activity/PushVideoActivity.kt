/*
 * Previews a recorded video with its cover image and publishes both as a post. initData reads the
 * image and video paths from the launching intent and sizes the player from the cover's
 * proportions. When no image path came in, it extracts a frame from the video and saves it as the
 * cover. imagePath is the shared state: takeSuccess replaces it with a picked photo, and the send
 * button uploads whatever it holds. Sending uploads the cover, then the video, then submits the
 * params map through the presenter, and onReceive announces success over EventBus and closes the
 * screen.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.widget.Toast

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.loadLocalUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity
import com.tencent.qcloud.tim.uikit.utils.ImageUtil
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_push_video.*

import org.greenrobot.eventbus.EventBus

class PushVideoActivity : BaseTakePhotoActivity() {

    /**
     * Local path of the cover to upload; it starts from the intent extra and may be replaced by a
     * generated thumbnail or a picked photo.
     */
    var imagePath = ""

    /**
     * Reply to putDynamics; it closes the upload dialog opened on send and tells listeners a video
     * was posted before finishing.
     */
    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        disDialog()
        EventBus.getDefault().post(MessageEvent(type = MessageEvent.PUSH_VIDEO_SUCCESS))
        finish()
    }

    /**
     * getFrameAtTime() with no time argument picks the frame; the finally block releases the
     * retriever whether reading succeeds or throws, and the !! makes a missing frame throw instead
     * of returning null.
     */
    fun getVideoThumb(path: String): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            return retriever.frameAtTime!!
        } finally {
            retriever.release()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_video
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun initData(savedInstanceState: Bundle?) {
        rootView.fitsSystemWindows = false
        imagePath = intent.getStringExtra("camera_image_path")!!
        val videoPath = intent.getStringExtra("camera_video_path")
        // The cover bitmap's width and height decide the player's size.
        var imageBitmap = ImageUtil.getBitmapFormPath(imagePath)
        imageBitmap?.apply {
            updateVideoView(width, height)
        }

        // No cover came with the video: grab a frame, write it as JPEG under the app's external
        // pictures directory, named by the current millisecond time, and upload that file instead.
        if(imagePath.isEmpty()){
            imageBitmap = getVideoThumb(videoPath!!)
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
            ImageUtils.save(imageBitmap, file.absolutePath, Bitmap.CompressFormat.JPEG,)
            imagePath = file.absolutePath
        }

        btnVideoImage.onClickDelay {
            // A newly picked cover comes back through takeSuccess, which overwrites imagePath.
            showAlertView(1)
        }
        mVideoView.setVideoURI(videoPath)
        mVideoView.setOnPreparedListener { mVideoView.start() }
        mVideoView.setOnClickListener {
            if (mVideoView.isPlaying) mVideoView.pause() else mVideoView.start()
        }
        video_view_back.setOnClickListener {
            mVideoView.stop()
            finish()
        }

        btnSend.onLoginClickDelay {
            val title = etTitle.text.toString()

            // An empty title shows the field's hint as the message and sends nothing.
            if(title.isEmpty()){
                Toast.makeText(this, etTitle.hint.toString(), Toast.LENGTH_SHORT).show()
                return@onLoginClickDelay
            }

            params["type"] = 2
            params["title"] = title

            showDialog("上传中...", false)

            // Uploads are chained: the video upload starts only after the cover succeeds, so
            // params already holds pic when content is set and the post is submitted last.
            OssManager.getInstance().upload(imagePath, object : OssManager.OnFileUploadLisenter {
                override fun onSuccess(path: String) {
                    LogUtils.e("upload image success :$path")
                    params["pic"] = path
                    OssManager.getInstance().upload(videoPath!!, object : OssManager.OnFileUploadLisenter {
                        override fun onSuccess(path: String) {
                            params["content"] = path
                            presenter.setType(0).putDynamics(params)
                        }
                    }, isVideo = true)
                }
            })
        }
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)

        // No images returned leaves the current cover unchanged.
        if(result?.images.isNullOrEmpty()) return

        // If several images come back, the last one becomes the cover.
        for (image in result?.images!!) {
            imagePath = image.originalPath
            ivVideo.loadLocalUrl(imagePath)
            ivVideo.setVisible(true)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.i("onConfigurationChanged start")
        super.onConfigurationChanged(newConfig)
        // Reads the intent's original image path, not imagePath, so after rotation the player is
        // sized from the first cover even when another was picked.
        val imageBitmap = ImageUtil.getBitmapFormPath(intent.getStringExtra("camera_image_path"))
        imageBitmap?.apply {
            updateVideoView(width, height)
        }
        LogUtils.i("onConfigurationChanged end")
    }

    /**
     * 更新播放器
     */
    private fun updateVideoView(videoWidth: Int, videoHeight: Int) {
        LogUtils.i("updateVideoView videoWidth: $videoWidth videoHeight: $videoHeight")
        // Skipped only when both sides are non-positive; a single positive side still goes on to
        // scaling.
        if (videoWidth <= 0 && videoHeight <= 0) {
            return
        }
        // 将视频大小设置为满屏
        val screenWidth: Int
        val screenHeight: Int
        // The long side becomes width in landscape and height otherwise: a 1080 by 2340 screen
        // gives 2340 by 1080 in landscape and 1080 by 2340 in portrait, whichever order ScreenUtil
        // reports them.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = ScreenUtil.getScreenWidth(this).coerceAtLeast(ScreenUtil.getScreenHeight(this))
            screenHeight = ScreenUtil.getScreenWidth(this).coerceAtMost(ScreenUtil.getScreenHeight(this))

        } else {
            screenWidth = ScreenUtil.getScreenWidth(this).coerceAtMost(ScreenUtil.getScreenHeight(this))
            screenHeight = ScreenUtil.getScreenWidth(this).coerceAtLeast(ScreenUtil.getScreenHeight(this))
        }

        // Element 0 becomes the player's width and element 1 its height; reassigning layoutParams
        // makes the view lay out again.
        val scaleSize = ScreenUtil.scaledSize(screenWidth, screenHeight, videoWidth, videoHeight)
        LogUtils.i("scaled width: " + scaleSize[0] + " height: " + scaleSize[1])
        val layoutParams = mVideoView.layoutParams
        layoutParams.width = scaleSize[0]
        layoutParams.height = scaleSize[1]
        mVideoView.layoutParams = layoutParams
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping here also covers leaving by system back, which skips the back button's own
        // stop.
        mVideoView?.stop()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
