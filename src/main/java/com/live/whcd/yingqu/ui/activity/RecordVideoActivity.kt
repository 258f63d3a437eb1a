/*
 * Hosts a camera view that takes a photo on tap or records a video on long press, and passes the
 * result on. A captured photo is saved to a file, and its path goes to the static callback in the
 * companion object before the screen closes. A recorded video, or one picked from the gallery with
 * the right button, opens PushVideoActivity with a video path and a cover path. This activity
 * stays open behind that screen and closes only when a PUSH_VIDEO_SUCCESS MessageEvent arrives.
 * The camera view's resume and pause follow the activity's lifecycle.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import com.bigkoo.alertview.AlertView
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.MyGlideEngine
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.video.listener.ClickListener
import com.tencent.qcloud.tim.uikit.component.video.listener.ErrorListener
import com.tencent.qcloud.tim.uikit.component.video.listener.JCameraListener
import com.tencent.qcloud.tim.uikit.component.video.util.DeviceUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_record_video.*
import org.jetbrains.anko.startActivity

class RecordVideoActivity : BaseActivity() {

    private val REQUEST_VIDEO_CODE = 2

    /**
     * Built on the first left-button tap and then reused; its callback finishes the activity only
     * when position is 0.
     */
    val exitDialog: AlertView by lazy {
        AlertView(
            "提示", "确定要直接退出录制吗",
            "取消", arrayOf("确定"), null, this,
            AlertView.Style.Alert
        ) { _, position ->
            if (position == 0) {
                finish()
            }
        }
    }

    //声明一个 整型 变量，作为“requestCode”，返回时进行验证，非0即可。
    val REQUEST_CODE_CHOOSE = 100

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.type == MessageEvent.PUSH_VIDEO_SUCCESS) {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // Falls back to 259 when the launcher sends no "camera_type" extra; the value goes to
        // setFeatures unchanged.
        val cameraType = intent.getIntExtra("camera_type", 259)
        jCameraView.setFeatures(cameraType)
        rootView.fitsSystemWindows = false
        jCameraView.setTip("长按摄像")
        jCameraView.setMediaQuality(1600000)
        // On a camera error the activity returns result code 103 with an empty Intent to any
        // caller waiting for a result, then closes.
        jCameraView.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                LogUtils.i("camera error")
                val intent = Intent()
                setResult(103, intent)
                finish()
            }

            override fun AudioPermissionError() {
                ToastUtil.toastShortMessage("给点录音权限可以?")
            }
        })
        //JCameraView监听
        jCameraView.setJCameraLisenter(object : JCameraListener {
            // Photo branch: the bitmap is written to storage, and the resulting path goes to
            // mCallBack if one is set, before the screen closes.
            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                val url = FileUtil.saveBitmap("JCamera", bitmap)
                mCallBack?.onSuccess(url)
                finish()
            }

            // Video branch: the first frame is saved as a cover image and both paths go to
            // PushVideoActivity. This screen is not finished here; it waits for PUSH_VIDEO_SUCCESS
            // in onMessageEvent.
            override fun recordSuccess(url: String, firstFrame: Bitmap, duration: Long) {
                //获取视频路径
                val path = FileUtil.saveBitmap("JCamera", firstFrame)
                LogUtils.e("file path = $url")
                startActivity<PushVideoActivity>("camera_video_path" to url, "camera_image_path" to path)
            }
        })
        jCameraView.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                // The isShowing check stops repeated taps from showing the same dialog twice.
                if (!exitDialog.isShowing) {
                    exitDialog.show()
                }
            }
        })
        // Opens the gallery picker limited to one video; the choice comes back through
        // onActivityResult under REQUEST_CODE_CHOOSE.
        jCameraView.setRightClickListener(object : ClickListener {
            override fun onClick() {
                Matisse.from(this@RecordVideoActivity)
                        .choose(MimeType.ofVideo())//选择 mime 的类型
                        .countable(true)// 是否显示选中数量
                        .maxSelectable(1)// 最大选择数量
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))// 图片显示表格的大小
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                        .thumbnailScale(0.85f)// 缩放比例
                        .imageEngine(MyGlideEngine())// 加载引擎
                        .forResult(REQUEST_CODE_CHOOSE)
            }
        })
        LogUtils.i(DeviceUtil.getDeviceModel())
    }

    override fun onResume() {
        LogUtils.i("onResume")
        super.onResume()
        // Resuming after super and pausing after super keeps the camera view's own start and stop
        // in step with the activity.
        jCameraView.onResume()
    }

    override fun onPause() {
        LogUtils.i("onPause")
        super.onPause()
        jCameraView.onPause()
    }

    override fun onDestroy() {
        LogUtils.i("onDestroy")
        super.onDestroy()
        // The companion field outlives this instance, so it is cleared here to drop the old
        // callback.
        mCallBack = null
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored. Only index 0 is read because the
        // picker allows one item, and a gallery video has no saved cover, so an empty image path
        // is sent.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            LogUtils.d("Matisse", "mSelected: " + mSelected[0].path)
            startActivity<PushVideoActivity>(
                "camera_video_path" to Matisse.obtainPathResult(data)[0],
                "camera_image_path" to ""
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_record_video
    }

    override fun onReceive(data: BaseResponse) {

    }

    companion object {
        /**
         * Shared by all instances and read by captureSuccess. A photo's path is delivered only if
         * this is set before the capture, and onDestroy resets it to null.
         */
        var mCallBack: IUIKitCallBack? = null
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
