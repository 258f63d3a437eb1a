/*
 * Routes lifecycle, activity results and permission results into one TakePhoto instance.
 * Subclasses only call showAlertView and override takeSuccess. TakePhoto is wrapped by
 * TakePhotoInvocationHandler, which calls invoke for a permission check before each pick. A pick
 * that must wait is kept in invokeParam and resumed when the permission result arrives.
 */
package com.live.whcd.yingqu.ui.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import java.io.File

/**
 * Base of the screens that take or pick pictures (TakePhoto). Results arrive in takeSuccess.
 */
abstract class BaseTakePhotoActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Holds the pick call that is waiting for permission. It is null until invoke sees WAIT.
     */
    private var invokeParam: InvokeParam? = null

    val takePhoto: TakePhoto by lazy {
        TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // TakePhoto restores its saved state before the activity's own onCreate runs.
        takePhoto.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        takePhoto.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        takePhoto.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission outcome is handed back together with the stored call, so a granted
        // request resumes the pick that waited. With no stored call, nothing resumes.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        invokeParam?.let { PermissionManager.handlePermissionsResult(this, type, it, this) }
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        // Only a WAIT result is stored, for onRequestPermissionsResult to resume later.
        if (type == PermissionManager.TPermissionType.WAIT) this.invokeParam = invokeParam
        return type
    }

    /**
     * Action sheet 拍照 / 相册; the album allows up to limit pictures.
     */
    fun showAlertView(limit: Int = 1) {
        AlertView(null, null, "取消", null, arrayOf("拍照", "相册"), this, AlertView.Style.ActionSheet,
            OnItemClickListener { _, position ->
                when (position) {
                    // The photo is written to a new timestamped file in the external cache, or in
                    // the internal cache when external storage is unavailable.
                    0 -> takePhoto.onPickFromCapture(Uri.fromFile(File(externalCacheDir ?: cacheDir, "${System.currentTimeMillis()}.jpg")))
                    // A limit above 1 opens multi-select. A limit of 1 or less opens the
                    // single-picture gallery picker.
                    1 -> if (limit > 1) takePhoto.onPickMultiple(limit) else takePhoto.onPickFromGallery()
                }
            }).show()
    }

    override fun takeSuccess(result: TResult?) {
        LogUtils.d("takeSuccess: ${result?.images?.size}")
    }

    override fun takeFail(result: TResult?, msg: String?) {
        LogUtils.e("takeFail: $msg")
    }

    override fun takeCancel() {}
}
