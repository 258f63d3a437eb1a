/*
 * Provides the shared base for the app's screens. onCreate fixes the setup order: enter animation,
 * the fullScreen hook, registration with ActivityManager, the custom action-bar title, the layout
 * from getLayoutId, the status bar, the subclass's initData, then EventBus registration; onDestroy
 * undoes the registrations. Density is adapted through AutoSize on view creation and on every
 * getResources call, using a design height derived from the screen's aspect ratio. As the
 * ViewInterface handed to the lazily built PresenterImpl, it shows and hides one loading dialog,
 * turns request errors into toasts and prompts for login. Leaving through back, btnBack or finish
 * calls presenter.cancle() before the close animation.
 */
package com.live.whcd.yingqu.ui.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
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

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jaeger.library.StatusBarUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.net.ViewInterface
import com.live.whcd.yingqu.presenter.PresenterImpl
import com.live.whcd.yingqu.ui.activity.LoginActivity
import com.live.whcd.yingqu.ui.widget.LoadingDialog
import com.live.whcd.yingqu.utils.ActivityManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlin.jvm.JvmField

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CustomAdapt
import me.shaohui.bottomdialog.BottomDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Activity的基类
 */

@Suppress("DEPRECATION")
abstract class BaseActivity : AppCompatActivity(), ViewInterface, CustomAdapt {

    protected abstract fun getLayoutId(): Int

    //是否处于后台
    @JvmField
    var mIsBackground = false
    /**
     * onStop sets mIsBackground and onStart clears it, so it stays true from onStop until the next
     * onStart, while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        mIsBackground = true
    }

    override fun onStart() {
        super.onStart()
        mIsBackground = false
    }

    /**
     * initData runs near the end of onCreate, after the toolbar and layout exist, so subclasses
     * can look up views in it; EventBus registration happens only after it returns.
     */
    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * fullScreen and onStartAnimation are called before super.onCreate, so an override must not
     * touch views or the content layout.
     */
    open fun fullScreen() {}

    private var savedInstanceState: Bundle? = null
    /**
     * Lateinit and assigned only in createImageFile; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mCurrentPhotoPath: String

    /**
     * Density is converted globally before each view is created, so views built by the inflater
     * use the adapted metrics.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        AutoSize.autoConvertDensityOfGlobal(this)
        return super.onCreateView(name, context, attrs)
    }

    /**
     * Because isBaseOnWidth returns false this is the design height. The product is computed in
     * Int before conversion, so the fraction is dropped: a 1080x1920 screen gives 1920*384/1080 =
     * 682, which makes the width come out at about 384 dp.
     */
    override fun getSizeInDp(): Float = (ScreenUtils.getScreenHeight() * 384 / ScreenUtils.getScreenWidth()).toFloat()

    private val SETTINGS_REQUEST_CODE = 0x2
    protected val REQUEST_CODE_CAMERA = 0x1
    protected val TYPE_IMAGE = 100
    val presenter by lazy { PresenterImpl(this) }

    val params: MutableMap<String,Any> by lazy { HashMap<String,Any>() }

    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    /**
     * One builder serves every showDialog call; each call rewrites its message, cancelable flag
     * and cancel listener before creating a new dialog.
     */
    private val loadingDialogBuilder by lazy { LoadingDialog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(true) }

    /**
     * Holds only the most recent loading dialog; isShowDialog, disDialog and onDestroy act on this
     * field alone.
     */
    var dialog:Dialog? = null

    //跳转未登录dialog
    val loginDialog by lazy { AlertView("登录", "请登录后再试", "取消", arrayOf("确定"), null, this, AlertView.Style.Alert, OnItemClickListener { _, position -> if(position == 0) startActivity<LoginActivity>() }) }

    /**
     * Like loginDialog, this AlertView is built once on first use and reused; toSetPassword and
     * toLogin check isShowing, so repeated triggers do not stack copies.
     */
    val setPwdDialog by lazy { AlertView("提示", "你暂未设置交易密码", "取消", arrayOf("设置密码"), null, this, AlertView.Style.Alert, OnItemClickListener { _, _ -> }) }

    private val titleView by lazy { LayoutInflater.from(this).inflate(R.layout.title_view, null, false) }

    var toolbar: Toolbar? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        onStartAnimation()
        fullScreen()
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        ActivityManager.getInstance().addActivity(this)
        initToolBar()
        setContentView(getLayoutId())
        // Clears any system UI visibility flags set so far, before setStatusBar applies its own
        // styling.
        window.decorView.systemUiVisibility = 0
        rootView.fitsSystemWindows = true
        setStatusBar()
        initData(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * On API 23 and above the status bar gets StatusBarUtil's light mode; below that it is tinted
     * with color_dedede.
     */
    protected open  fun setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(this)
        }else {
            StatusBarUtil.setColor(this, UiUtils.getInstance().getColor(R.color.color_dedede))
        }
    }

    /**
     * The base handler only logs the event type; subclasses override it to react, and run on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        LogUtils.e("收到消息=========${event.type}")
    }


    /**
     * Every resource lookup reapplies the global conversion and then the height-based one, with
     * the same 384 ratio as getSizeInDp; the false argument selects adaptation by height, matching
     * isBaseOnWidth.
     */
    override fun getResources(): Resources {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        val height = ScreenUtils.getScreenHeight() * 384 / ScreenUtils.getScreenWidth()
        AutoSizeCompat.autoConvertDensity(super.getResources(), height.toFloat(), false)
        return super.getResources()
    }

    //emoji过滤器
    protected fun setNotInputEmoji(editText: EditText) {
        val emojiFilter = object: InputFilter {
            var pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+\'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")

            // The pattern matches any character outside its allowed set of letters, digits, CJK
            // ideographs and listed punctuation, so one such character anywhere in the inserted
            // text, typed or pasted, rejects the whole insertion with a toast. Pasting "ab😀"
            // inserts nothing; returning null keeps the input as typed.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val emoji = pattern.matcher(source)
                return if (emoji.find()) {
                    Toast.makeText(this@BaseActivity, "不能输入emoji表情", Toast.LENGTH_SHORT).show()
                    "" //不能输入emoji，返回空字符串
                } else {
                    null //这里返回null，表示该正则匹配没有异常，正常显示EditText输入的内容
                }
            }
        }
        // Added to the filters already on the EditText, so a length limit set in XML or earlier
        // stays.
        editText.filters = editText.filters + emojiFilter
    }


    /**
     * 生成文件名 e.g ，Ebay-20180227_121212.jpg
     * Environment.getExternalStoragePublicDirectory() 获得请求存储目录
     * DIRECTORY_PICTURES 代表共享相册
     * 通过特殊文件目录方式生成imageFile
     *
     * @return imageFile
     */

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name has one-second resolution, so two calls within the same second give the same
        // path. mkdir creates only the last directory level, and its failure becomes an
        // IOException. The File is returned without creating anything on disk, after its path is
        // stored in mCurrentPhotoPath.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "Ebay-$timeStamp" + ".jpg"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                Log.e("TAG", "Throwing Errors....")
                throw IOException()
            }
        }

        val file = File(storageDir, imageFileName)
        mCurrentPhotoPath = file.absolutePath
        LogUtils.e("mCurrentPhotoPath:$mCurrentPhotoPath")
        return file
    }

    open fun onStartAnimation(){
        overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out)
    }

    /**
     * finish calls this right after super.finish, where overridePendingTransition takes effect; 0
     * means the screen being revealed gets no enter animation.
     */
    open fun onFinishAnimation(){
        overridePendingTransition(0, R.anim.anim_close_out)
    }
    /**
     * loginDialog's only other button, at position 0, opens LoginActivity.
     */
    override fun toLogin() {
        if (!loginDialog.isShowing)loginDialog.show()
    }

    fun toSetPassword(){
        if (!setPwdDialog.isShowing)setPwdDialog.show()
    }

   /**
    * Matching is on the exact runtime class, so subclasses of these exceptions fall to the else
    * branch and show their own message. disDialog runs first, which also calls presenter.cancle().
    * A NullPointerException shows nothing.
    */
   override fun onError(throwable: Throwable, type:Int) {
       LogUtils.e("onError---------${throwable.message}")
       disDialog()
        when (throwable.javaClass) {
            UnknownHostException::class.java -> {
                Toast.makeText(this@BaseActivity, "没有网络！", Toast.LENGTH_SHORT).show()
            }
            SocketTimeoutException::class.java -> {
                Toast.makeText(this@BaseActivity, "网络繁忙,请稍后再试~", Toast.LENGTH_SHORT).show()
                LogUtils.e("SocketTimeoutException-----------")
            }
            NullPointerException::class.java -> {
            }
            ConnectException::class.java -> {
                Toast.makeText(this@BaseActivity, "没有网络哦，亲~", Toast.LENGTH_SHORT).show()
            }
            IllegalStateException::class.java -> {
                Toast.makeText(this@BaseActivity, "对不起，对于您的请求，服务器处理失败了，我们会尽快修复。", Toast.LENGTH_SHORT).show()
            }
            else ->
               if (throwable.message != null) {
                   Toast.makeText(this@BaseActivity, throwable.message!!, Toast.LENGTH_SHORT).show()
               }else{
                   Toast.makeText(this@BaseActivity, "未知错误", Toast.LENGTH_SHORT).show()
               }

        }
    }
    private fun cancleDialog(type:Int){
    }

    /**
     * title_view is set as the action bar's custom view, full width and centered. Its parent is
     * cast to Toolbar and stored so showToolBar can hide it, and zero content insets let it span
     * the whole bar. Without a support action bar only btnBack is wired.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    open fun initToolBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val layout = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            layout.gravity = Gravity.CENTER_HORIZONTAL
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setCustomView(titleView, layout)
            toolbar = titleView.parent as Toolbar
            toolbar?.setContentInsetsAbsolute(0, 0)
            actionBar.setBackgroundDrawable(ColorDrawable(UiUtils.getInstance().getColor(R.color.colorWhite)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                actionBar.elevation = 1.0f
            }
            // The activity's title, the manifest label unless changed, seeds tvTitle.
            setTitleText(title.toString())
        }
        // The ?. call leaves screens without btnBack alone; a click goes through the overridden
        // finish.
        findViewById<ImageButton>(R.id.btnBack)?.onClick {
            finish()
        }
    }

    /**
     * Both lookups search the activity's hierarchy, so they work only where tvRight or btnRight
     * exist in the toolbar or layout.
     */
    protected fun getRightTextView(): TextView = findViewById(R.id.tvRight)

    protected fun getRightImageButton(): ImageButton = findViewById(R.id.btnRight)

    protected fun showToolBar(show: Boolean) {
        if (toolbar!=null){
            if (show)toolbar?.visibility = View.VISIBLE
            else toolbar?.visibility = View.GONE
        }
    }

    /**
     * One UMWeb payload is built per call and shared by all four platform buttons; each shares
     * with umShareListener and then dismisses the sheet. Because shareDialog is lazy, later calls
     * reconfigure and show the same BottomDialog.
     */
    protected fun shareHtml(url: String = "http://share.example/download",
                            title:String = "映趣直播",
                            des:String = "行万里路开启直播间，想找你来看直播"){
        LogUtils.e("url：$url")
        val web = UMWeb(url)//跳转网页
        web.title = title
        val thumb = UMImage(this, R.mipmap.app_icon)
        thumb.compressFormat = Bitmap.CompressFormat.PNG
        web.thumb = thumb  //缩略图
        web.description = des
        shareDialog.setLayoutRes(R.layout.dialog_share).setViewListener {
            it.findViewById<View>(R.id.btnWeChat).onClick {
                ShareAction(this@BaseActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                shareDialog.dismiss()
            }
            it.findViewById<View>(R.id.btnWeChatC).onClick {
                ShareAction(this@BaseActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                shareDialog.dismiss()
            }
            it.findViewById<View>(R.id.btnQQ).onClick {
                ShareAction(this@BaseActivity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                shareDialog.dismiss()
            }
            it.findViewById<View>(R.id.btnQQSpace).onClick {
                ShareAction(this@BaseActivity).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                shareDialog.dismiss()
            }
            it.findViewById<View>(R.id.btnCancel).onClick {
                shareDialog.dismiss()
            }
        }.show()
    }

     /**
      * A dim amount of 0.1 keeps the screen behind nearly undimmed, and tapping outside dismisses
      * the sheet.
      */
     internal val shareDialog: BottomDialog by lazy {
        BottomDialog.create(supportFragmentManager)
                .setDimAmount(0.1f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
    }

    /**
     * Only failures are logged; results, cancels and starts are ignored.
     */
    val umShareListener: UMShareListener = object: UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable) {
            LogUtils.e("失败" + t.message)
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }
    }

    protected fun showBackIcon(show: Boolean) {
        val icon = findViewById<ImageButton>(R.id.btnBack)
        if (icon!=null){
            if (show){
                icon.visibility = View.VISIBLE
            }else{
                icon.visibility = View.GONE
            }
        }
    }

    /**
     * Writes to tvTitle in title_view even when no action bar took the view, in which case the
     * text is not displayed.
     */
    protected fun setTitleText(title:String){
        titleView.findViewById<TextView>(R.id.tvTitle).text = title
    }


    /**
     * False makes AutoSize adapt by height, with getSizeInDp as the design height.
     */
    override fun isBaseOnWidth(): Boolean = false

    /**
     * presenter.cancle() runs here as well, so it also happens when the activity is destroyed
     * without finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.cancle()
        dialog?.dismiss()
        ActivityManager.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * The home item finishes the activity but still returns super's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Calling finish() here goes through the overridden finish, so requests are cancelled and
        // the close animation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("按下返回键")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * presenter.cancle() runs before super.finish so requests end with the screen;
     * onFinishAnimation must follow super.finish for its transition to apply.
     */
    override fun finish() {
        presenter.cancle()
        super.finish()
        onFinishAnimation()
    }

    override fun showDialog(msg: String, cancelable: Boolean) {
        loadingDialogBuilder.setMessage(msg).setCancelable(cancelable).setCancelOutside(true)
        //取消加载框时同时取消请求
        loadingDialogBuilder.setOnCancleLisenter(DialogInterface.OnCancelListener { presenter.cancle() })
        // Each call builds a new dialog. The one still showing from an earlier call is closed
        // first, as the field keeps only the latest one for disDialog and isShowDialog.
        dialog?.dismiss()
        dialog = loadingDialogBuilder.create()
        dialog?.show()
    }

    /**
     * presenter.cancle() runs even when no dialog is showing, so every caller of disDialog,
     * onError included, also calls it.
     */
    override fun disDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        presenter.cancle()
    }

    protected fun setLinearLayoutManagerVertical(recyclerView: RecyclerView) {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
    }

    protected fun setLinearLayoutManagerHorizontal(recyclerView: RecyclerView) {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
    }

    protected fun addItemDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede)).build())
    }

    protected fun addItemDecoration(recyclerView: RecyclerView, leftMargin: Int, rightMargin: Int) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede))
                .margin(leftMargin, rightMargin).build())
    }

    protected fun setGridLayoutManager(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }

    /**
     * The member and extension forms compile to the same JVM signature, a single RecyclerView
     * parameter, so JvmName gives each extension its own name; the unqualified call inside
     * resolves to the one-argument member.
     */
    @JvmName("setLinearLayoutManagerVerticalExt")
    protected fun RecyclerView.setLinearLayoutManagerVertical() {
        setLinearLayoutManagerVertical(this)
    }

    /**
     * this@BaseActivity sends the call to the activity helper and not to RecyclerView's own
     * addItemDecoration.
     */
    @JvmName("addItemDecorationExt")
    protected fun RecyclerView.addItemDecoration() {
        this@BaseActivity.addItemDecoration(this)
    }

    @JvmName("setGridLayoutManagerExt")
    protected fun RecyclerView.setGridLayoutManager(spanCount: Int) {
        setGridLayoutManager(this, spanCount)
    }

    //布局的根View
    protected val rootView: View
        get() = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

    /**
     * Reports only the latest dialog stored in the field; false when none was ever created.
     */
    fun isShowDialog():Boolean{
        return if (dialog!=null)dialog!!.isShowing
        else false
    }

    /**
     * Opens this app's details page in system Settings through a package URI; the result comes
     * back to onActivityResult with SETTINGS_REQUEST_CODE. The negative button only closes the
     * prompt.
     */
    fun showPermission() {
        AlertDialog.Builder(this)
                .setTitle("开启权限")
                .setMessage("当前权限未开启，请到设置中开启相应权限")
                .setPositiveButton("设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivityForResult(intent, SETTINGS_REQUEST_CODE)
                }.setNegativeButton("取消", null).show()
    }

}
