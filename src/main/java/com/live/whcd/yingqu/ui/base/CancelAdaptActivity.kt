/*
 * Serves as the base screen that subclasses extend. They supply a layout id and an initData hook,
 * and onCreate runs a fixed order: enter animation, registration with ActivityManager, a custom
 * title bar, content and status bar, initData, then EventBus. It implements ViewInterface for
 * PresenterImpl by showing and closing one shared loading dialog and by turning errors into
 * toasts. finish, disDialog and onDestroy each call presenter.cancle. It also carries helpers for
 * RecyclerView setup, input filtering and permission prompts.
 */
package com.live.whcd.yingqu.ui.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jaeger.library.StatusBarUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.net.ViewInterface
import com.live.whcd.yingqu.presenter.PresenterImpl
import com.live.whcd.yingqu.ui.widget.LoadingDialog
import com.live.whcd.yingqu.utils.ActivityManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import me.jessyan.autosize.internal.CustomAdapt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * CustomAdapt lets the AutoSize library read getSizeInDp and isBaseOnWidth for this screen's own
 * design size.
 */
abstract class CancelAdaptActivity : AppCompatActivity(), CustomAdapt, ViewInterface {
    var dialog: Dialog? = null
    private var savedInstanceState: Bundle? = null
    private val SETTINGS_REQUEST_CODE = 2
    protected val REQUEST_CODE_CAMERA = 1
    protected val TYPE_IMAGE = 100
    protected lateinit var mCurrentPhotoPath: String
    var toolbar: Toolbar? = null
    @JvmField
    var mIsBackground = false
    /**
     * Built on first access. finish and onDestroy both touch it, so a PresenterImpl is created
     * even if a subclass never makes a request.
     */
    protected val presenter: PresenterImpl by lazy { PresenterImpl(this) }
    protected val params: Map<String, Any> by lazy { HashMap<String, Any>() }
    protected val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * One builder shared by every showDialog call, so message and cancel flags left by one call
     * carry over unless the next call sets them again.
     */
    private val loadingDialogBuilder: LoadingDialog.Builder by lazy { LoadingDialog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(true) }
    /**
     * Inflated without a parent and later placed as the action bar's custom view; setTitleText
     * always writes into this instance.
     */
    private val titleView: View by lazy { LayoutInflater.from(this).inflate(R.layout.title_view, null, false) }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun getSizeInDp(): Float {
        // This uses integer arithmetic before the conversion to Float. With a 1080 × 1920 screen,
        // 1920 * 384 / 1080 gives 682. Because isBaseOnWidth is false, the screen height is
        // treated as 682 dp, which keeps the width near 384 dp.
        return (ScreenUtils.getScreenHeight() * 384 / ScreenUtils.getScreenWidth()).toFloat()
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        mIsBackground = true
    }

    override fun onStart() {
        super.onStart()
        mIsBackground = false
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        // overridePendingTransition runs before super.onCreate so the enter animation applies to
        // the transition that is opening this screen.
        onStartAnimation()
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        ActivityManager.getInstance().addActivity(this)
        initToolBar()
        setContentView(getLayoutId())
        // getRootView reads the first child of the content frame, so it only works after
        // setContentView has run.
        this.getRootView().setFitsSystemWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(this)
        } else {
            StatusBarUtil.setColor(this, UiUtils.getInstance().getColor(R.color.color_dedede))
        }
        initData(savedInstanceState)
        // Registration comes after initData and needs at least one @Subscribe method in the class,
        // which onMessageEvent provides; otherwise EventBus rejects the register call.
        EventBus.getDefault().register(this)
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initData(savedInstanceState: Bundle?)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        LogUtils.e("收到消息=========" + event.type)
    }

    //不支持表情输入的输入框
    protected fun setNotInputEmoji(editText: EditText) {
        // Replaces all existing filters on the field rather than adding to them.
        editText.filters = arrayOf<InputFilter>(object : InputFilter {
            // The class is negated, so a match is any character outside the listed letters,
            // digits, CJK range and punctuation, which is how emoji and other symbols are caught.
            internal var pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜\ufe41\ufe42｀．]")
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val matcher = pattern.matcher(source)
                // Returning null keeps the input as typed, while returning "" drops the whole
                // inserted chunk. Pasting "ab😀" therefore inserts nothing, not just "ab".
                return if (!matcher.find()) null else {
                    Toast.makeText(this@CancelAdaptActivity, "不能输入emoji表情", Toast.LENGTH_SHORT).show()
                    ""
                }
            }
        })
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "Ebay-$timeStamp.jpg"
        val storageDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // mkdir creates only the last directory level; if it is missing and cannot be made, an
        // IOException is thrown before any path is recorded.
        if (!storageDir.exists() && !storageDir.mkdir()) {
            Log.e("TAG", "Throwing Errors....")
            throw IOException()
        }

        val image = File(storageDir, imageFileName)
        // Side effect: the lateinit path is only set here, so reading it before a successful call
        // throws.
        mCurrentPhotoPath = image.absolutePath
        LogUtils.e("mCurrentPhotoPath:" + mCurrentPhotoPath)
        return image
    }

    protected fun onStartAnimation() {
        overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out)
    }

    protected fun onFinishAnimation() {
        overridePendingTransition(0, R.anim.anim_close_out)
    }

    override fun onError(throwable: Throwable, type: Int) {
        LogUtils.e("onError---------" + throwable.message)
        disDialog()
        // Matching uses the exact runtime class, so a subclass of any listed exception falls
        // through to the else branch and shows its own message.
        when (throwable.javaClass) {
            UnknownHostException::class.java -> {
                Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show()
            }

            SocketTimeoutException::class.java -> {
                Toast.makeText(this, "网络繁忙,请稍后再试~", Toast.LENGTH_SHORT).show()
                LogUtils.e("SocketTimeoutException-----------")
            }

            // A NullPointerException closes the dialog but shows no toast.
            NullPointerException::class.java -> {

            }

            ConnectException::class.java -> {
                Toast.makeText(this, "没有网络哦，亲~", Toast.LENGTH_SHORT).show()
            }

            IllegalStateException::class.java -> {
                Toast.makeText(this, "对不起，对于您的请求，服务器处理失败了，我们会尽快修复。", Toast.LENGTH_SHORT).show()
            }

            else -> {
                // In the else case the exception's own message is shown when present; a null
                // message falls back to a generic text.
                val message = throwable.message
                if (message != null) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initToolBar() {
        // supportActionBar is null when the theme has no action bar. In that case none of this
        // setup runs and toolbar stays null, which is why showToolBar checks it.
        val actionBar = supportActionBar
        actionBar?.apply {
            val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setDisplayShowHomeEnabled(false)
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setCustomView(titleView, layoutParams)
            // After setCustomView the title view's parent is the action bar's Toolbar; zero insets
            // let the custom view span its full width.
            toolbar = titleView.parent as Toolbar
            toolbar?.setContentInsetsAbsolute(0, 0)
            setBackgroundDrawable(ColorDrawable(UiUtils.getInstance().getColor(R.color.colorWhite)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 1f
            }
            // Starts the title from the activity's title, which subclasses can later override with
            // setTitleText.
            setTitleText(this@CancelAdaptActivity.title.toString())
        }
        // The back button lives inside the custom title view, so it is only found when the action
        // bar setup above ran.
        findViewById<ImageButton>(R.id.btnBack)?.onClick { finish() }
    }

    protected fun getRightTextView(): TextView {
        // These use the non-null find, so they fail on layouts that lack tvRight or btnRight.
        return findViewById<TextView>(R.id.tvRight)
    }

    protected fun getRightImageButton(): ImageButton {
        return findViewById<ImageButton>(R.id.btnRight)
    }

    protected fun showToolBar(show: Boolean) {

        if (toolbar != null) {
            if (show) {
                toolbar!!.visibility = View.VISIBLE
            } else {
                toolbar!!.visibility = View.GONE
            }
        }
    }

    protected fun showBackIcon(show: Boolean) {
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        if (btnBack != null) {
            if (show) {
                btnBack.visibility = View.VISIBLE
            } else {
                btnBack.visibility = View.GONE
            }
        }
    }

    protected fun setTitleText(title: String) {
        val tvTitle = this.titleView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-showing loading dialog from outliving the window it
        // belongs to.
        presenter.cancle()
        dialog?.dismiss()
        ActivityManager.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here and routed through finish, so the close animation and
        // presenter.cancle also apply to the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("按下返回键")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        presenter.cancle()
        super.finish()
        // overridePendingTransition must follow super.finish so the exit animation applies to this
        // close.
        onFinishAnimation()
    }

    override fun showDialog(msg: String, cancelable: Boolean) {
        loadingDialogBuilder.setMessage(msg).setCancelable(cancelable).setCancelOutside(true)
        // Cancelling the dialog by back or outside touch also calls presenter.cancle.
        loadingDialogBuilder.setOnCancleLisenter(DialogInterface.OnCancelListener {
            presenter.cancle()
        })
        // Creates a new dialog on every call; the earlier one is closed before its reference is
        // replaced.
        dialog?.dismiss()
        dialog = loadingDialogBuilder.create()
        dialog?.show()
    }

    override fun disDialog() {
        if (dialog != null)
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        // Runs even when no dialog is showing, so onError also reaches presenter.cancle through
        // this call.
        presenter.cancle()
    }

    protected fun setLinearLayoutManagerVertical(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    protected fun setLinearLayoutManagerHorizontal(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
    }

    protected fun addItemDecoration(recyclerView: RecyclerView) {
        // Each call adds one more decoration; calling it twice on the same list draws stacked
        // dividers.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(UiUtils.getInstance().getColor(R.color.color_dedede)).build())
    }

    protected fun addItemDecoration(recyclerView: RecyclerView, leftMargin: Int, rightMargin: Int) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(UiUtils.getInstance().getColor(R.color.color_dedede)).margin(leftMargin, rightMargin).build())
    }

    protected fun setGridLayoutManager(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }

    /**
     * @return 底部可影响布局的View
     */
    protected fun getRootView(): View {
        return (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }

    /**
     * 是否正在展示Dialog
     */
    fun isShowDialog(): Boolean {
        // Reports false when no dialog was ever created.
        return dialog?.isShowing ?: false
    }

    protected fun showPermission() {
        AlertDialog.Builder(this)
            .setTitle("开启权限")
            .setMessage("当前权限未开启，请到设置中开启相应权限")
            .setPositiveButton("设置") { _: DialogInterface, _: Int ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI opens this app's own details page in system settings; the result
                // comes back with request code 2.
                intent.data = Uri.fromParts("package", packageName, null)
                startActivityForResult(intent, SETTINGS_REQUEST_CODE)
            }.setNegativeButton("取消", null).show()
    }

    private fun cancleDialog(type: Int) {

    }
}
