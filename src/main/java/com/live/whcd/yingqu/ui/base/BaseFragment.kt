/*
 * Provides the shared base for fragments: list paging over a SmartRefreshLayout, a loading dialog,
 * error toasts, login, recharge and password prompts, and web sharing. onViewCreated inflates the
 * subclass layout, runs initView, looks up an optional refreshLayout and then sets isInit.
 * isCanLoadData then either starts a pull refresh or calls loadPageData for a visible fragment.
 * The refresh and load-more listeners set page and the params map and call the subclass
 * loadData(page), whose results come back through loadData(list). Presenter failures reach
 * onError, which closes the dialog and the refresh state before showing a toast.
 */
package com.live.whcd.yingqu.ui.base

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.net.ViewInterface
import com.live.whcd.yingqu.presenter.PresenterImpl
import com.live.whcd.yingqu.ui.activity.LoginActivity
import com.live.whcd.yingqu.ui.activity.RechargeActivity
import com.live.whcd.yingqu.ui.widget.LoadingDialog
import com.live.whcd.yingqu.utils.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import me.jessyan.autosize.internal.CustomAdapt
import me.shaohui.bottomdialog.BottomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

abstract class BaseFragment : Fragment(), ViewInterface, CustomAdapt {

    protected var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * While this stays null, initRefresh always auto-refreshes, and loadData(list) only finishes
     * the refresh layout without notifying any rows.
     */
    protected var adapter: BaseQuickAdapter<*, *>? = null//只能在子类初始化
    private var dialog: LoadingDialog? = null
    protected var isInit = false//判断控件是否已经初始化
    /**
     * Becomes true once a visible fragment has started loading, so that a later hide calls
     * stopLoad; onDestroyView resets it.
     */
    private var isLoad = false//是否已经加载过了
    /**
     * Page numbers start at 1. Load-more raises the value, a refresh resets it to 1, and a failed
     * load-more lowers it again.
     */
    protected var page = 1
    protected val REFRESH_PAGE = 1//刷新第一页

    /**
     * The page-size entry is read back as an Int by refreshDataSuccess and loadMoreSuccess to tell
     * whether a short page was the last one. onDestroyView clears the map and initRefresh puts the
     * entry back.
     */
    val params: MutableMap<String, Any> by lazy {
        HashMap<String, Any>().apply { put(Constants.APP.PAGE_NAME, Constants.APP.PAGE_SIZE) }
    }
    /**
     * The fragment passes itself as the ViewInterface, so presenter results and failures come back
     * through onError, showDialog and disDialog.
     */
    val presenter by lazy { PresenterImpl(this) }
    /**
     * This single builder is reused by every showDialog call, so any setting made on it stays
     * until it is set again; creating it needs an attached activity.
     */
    private val loadingDialogBuilder by lazy {
        LoadingDialog.Builder(activity!!)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(true)
    }

    private val SETTINGS_REQUEST_CODE = 100

    /**
     * AutoSize uses this as the design height, because isBaseOnWidth is false. Integer math gives
     * 1920 * 384 / 1080 = 682 on a 1080x1920 screen.
     */
    override fun getSizeInDp(): Float {
        return (ScreenUtils.getScreenHeight() * 384 / ScreenUtils.getScreenWidth()).toFloat()
    }

    /**
     * Opens this app's system detail page; the return from settings arrives in onActivityResult
     * with request code 100.
     */
    protected fun showPermission() {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle("开启权限")
                .setMessage("当前权限未开启，请到设置中开启相应权限")
                .setPositiveButton("设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", activity?.packageName, null)
                    startActivityForResult(intent, SETTINGS_REQUEST_CODE)
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    //无数据时的占位图
    private val emptyView by lazy {
        // Inflated once without a parent, so the same view is handed to the adapter on every empty
        // refresh.
        LayoutInflater.from(activity).inflate(R.layout.layout_empty, null, false)
    }
    protected val tvEmpty by lazy {
        emptyView.findViewById<TextView>(R.id.tvEmpty)
    }
    protected val tvEmpty2 by lazy {
        emptyView.findViewById<TextView>(R.id.tvEmpty2)
    }
    protected val ivEmpty by lazy {
        emptyView.findViewById<ImageView>(R.id.ivEmpty)
    }

    //初始化无数据的占位图
    protected open fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        tvEmpty.text = "暂无数据"
    }

    /**
     * Auto load-more is off, so the next page loads only on an explicit pull-up. A refresh starts
     * automatically only when there is no adapter or its data is empty, so a tab that already
     * shows rows is not reloaded.
     */
    protected fun initRefresh() {
        params[Constants.APP.PAGE_NAME] = Constants.APP.PAGE_SIZE
        mRefreshLayout?.let {
            it.setOnRefreshListener(onRefreshListener)
            it.setOnLoadMoreListener(onLoadMoreListener)
            it.setEnableAutoLoadMore(false)
            adapter?.let { mAdapter ->
                if (mAdapter.data.isEmpty()) {
                    it.autoRefresh()
                }
            } ?: it.autoRefresh()//自动刷新
        }
    }

    /**
     * The start position is read before the data is handled, so the notified range begins at the
     * old end. For example, with 20 rows and a second page of 10, rows 20 to 29 are reported as
     * inserted.
     */
    protected fun <T> loadData(data: List<T>) {
        val startPositoin = adapter?.data?.size
        if (page == REFRESH_PAGE) {
            refreshDataSuccess(data)
        } else {
            loadMoreSuccess(data)
        }
        startPositoin?.run {
            adapter?.notifyItemRangeInserted(this, data.size)
        }
    }

    /**
     * There are three outcomes. An empty first page ends paging and shows emptyView. A page
     * shorter than the page size ends paging, so with a size of 10, 7 items stop it. A full page
     * leaves load-more open.
     */
    private fun <T> refreshDataSuccess(datas: List<T>) {
        mRefreshLayout?.let {
            it.finishRefresh(true) //刷新完成
            if (datas.isNullOrEmpty()) {
                it.finishLoadMoreWithNoMoreData()
                it.setEnableLoadMoreWhenContentNotFull(false)
                adapter?.setEmptyView(emptyView)
            } else if (datas.size < params[Constants.APP.PAGE_NAME] as Int) {
                it.setEnableLoadMoreWhenContentNotFull(false)
                it.setNoMoreData(true)
                it.finishLoadMoreWithNoMoreData()
            } else {
                it.finishRefresh()
            }
        }
    }

    /**
     * A short page is taken as the last one. For example, with a size of 10, a page of 4 closes
     * paging and a page of 10 allows another pull.
     */
    private fun <T> loadMoreSuccess(datas: List<T>) {
        mRefreshLayout?.let {
            if (datas.size < params[Constants.APP.PAGE_NAME] as Int) {
                it.finishLoadMoreWithNoMoreData()
            } else {
                it.finishLoadMore(true)
            }
        }
    }

    /**
     * page is raised and written into params before the subclass request is made, so the request
     * asks for the next page; onError lowers it again if that request fails.
     */
    private val onLoadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            val state = refreshLayout.state
            LogUtils.e("state------${state.name}")
            page++
            params["page"] = page
            loadData(page)
        }
    }

    /**
     * Resets paging to the first page before asking the subclass for data.
     */
    private val onRefreshListener = OnRefreshListener {
        page = REFRESH_PAGE
        params["page"] = page
        adapter?.let { mAdapter ->
            {
                mAdapter.emptyView?.run {
                    adapter?.data?.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        loadData(page)
    }

    /**
     * The isShowing check stops repeated calls from stacking the same prompt.
     */
    override fun toLogin() {
        if (!loginDialog.isShowing) {
            loginDialog.show()
        }
    }

    protected fun rechargeDialog() {
        if (!rechargeDialog.isShowing) {
            rechargeDialog.show()
        }
    }

    override fun showDialog(msg: String, cancelable: Boolean) {
        // The builder keeps the previous call's message and flags, so all three are set again each
        // time.
        loadingDialogBuilder.setMessage(msg).setCancelable(cancelable).setCancelOutside(cancelable)
        // A new dialog is created on every call. dialog keeps only the latest, so an earlier one
        // still showing is closed first, and both cancel paths stop the presenter's pending work.
        loadingDialogBuilder.setOnCancleLisenter {
            presenter.cancle()
        }
        dialog?.dismiss()
        dialog = loadingDialogBuilder.create()
        dialog?.show()
        dialog?.setOnCancelListener {
            presenter.cancle()
        }
    }

    /**
     * Dismisses the dialog, cancels the presenter's pending work and ends any open refresh or
     * load-more. One call therefore clears all loading UI, whether the request succeeded or
     * failed.
     */
    override fun disDialog() {
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        presenter.cancle()
        //如果有下拉刷新，取消下来刷新
        disRefresh()
    }

    protected fun setLinearLayoutManagerVertical(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    fun setLinearLayoutManagerHorizontal(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = OrientationHelper.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
    }

    protected fun addItemDecoration(recyclerView: RecyclerView) {
        // Needs an attached activity; the divider is drawn between items in the shared grey color.
        val colorDecoration =
            HorizontalDividerItemDecoration.Builder(activity!!)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede))
                .build()
        recyclerView.addItemDecoration(colorDecoration)
    }

    /**
     * Works like the single-argument overload but insets the divider by the given left and right
     * margins.
     */
    protected fun addItemDecoration(recyclerView: RecyclerView, leftMargin: Int, rightMargin: Int) {
        val colorDecoration =
            HorizontalDividerItemDecoration.Builder(activity)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede))
                .margin(leftMargin, rightMargin)
                .build()
        recyclerView.addItemDecoration(colorDecoration)
    }

    protected fun setGridLayoutManager(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(activity, spanCount)
    }

    /**
     * The extension compiles to the same JVM signature as the member that takes a RecyclerView, so
     * it needs a distinct JVM name.
     */
    @JvmName("setLinearLayoutManagerVerticalExt")
    protected fun RecyclerView.setLinearLayoutManagerVertical() {
        setLinearLayoutManagerVertical(this)
    }

    @JvmName("addItemDecorationExt")
    protected fun RecyclerView.addItemDecoration() {
        // The qualifier makes this call the fragment's overload; otherwise it would resolve
        // against RecyclerView's own addItemDecoration.
        this@BaseFragment.addItemDecoration(this)
    }

    @JvmName("setGridLayoutManagerExt")
    protected fun RecyclerView.setGridLayoutManager(spanCount: Int) {
        setGridLayoutManager(this, spanCount)
    }

    //懒加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }

    /**
     * A fragment with a refresh layout loads through initRefresh, and one without it loads through
     * loadPageData. Hiding the fragment only reaches stopLoad once something has loaded.
     */
    open fun isCanLoadData() {
        if (!isInit) {
            return
        }

        if (userVisibleHint) {
            if (mRefreshLayout != null) { //有下拉刷新的就显示刷新
                initRefresh()
                LogUtils.d("加载fragment：${this.javaClass.simpleName}")
            } else { //child fragment loadData
                loadPageData()
            }
            isLoad = true
        } else if (isLoad) {
            stopLoad()
        }
    }

    /**
     * Delivered on the main thread while the view is registered. Because this base method is a
     * subscriber, subclasses without their own subscriber can still register with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        LogUtils.e("收到消息=========" + event.type)
    }

    override fun onError(throwable: Throwable, type: Int) {
        // A failed load-more gives its page back, so the next pull asks for the same page again.
        val loadMoreFailed = mRefreshLayout?.state?.isOpening == true && page != REFRESH_PAGE
        // loadMoreFailed is computed above before this call, because disRefresh finishes the open
        // state and isOpening would no longer be true.
        disDialog()
        disRefresh()
        if (loadMoreFailed) page--
        activity ?: return
        // When the list has no rows and there is a refresh layout, paging is closed and no toast
        // is shown.
        if (adapter != null && adapter!!.data.isNullOrEmpty() && mRefreshLayout != null) {
            mRefreshLayout?.let {
                it.finishLoadMoreWithNoMoreData()
                it.setEnableLoadMoreWhenContentNotFull(false)
            }
            return
        }

        // The classes are compared exactly, so a subclass of one of these exceptions falls through
        // to the final message branch.
        if (throwable.javaClass == UnknownHostException::class.java) {
            requireActivity().toast("没有网络！")
        } else if (throwable.javaClass == SocketTimeoutException::class.java) {
            requireActivity().toast("网络繁忙,请稍后再试~")
            LogUtils.e("SocketTimeoutException-----------")
        } else if (throwable.javaClass == NullPointerException::class.java) {
            //空指针不提示
        } else if (throwable.javaClass == ConnectException::class.java) {
            requireActivity().toast("没有网络哦，亲~")
        } else if (throwable.javaClass == IllegalStateException::class.java) {
            requireActivity().toast("对不起，对于您的请求，服务器处理失败了，我们会尽快修复。")
        } else {
            if (throwable.message != null) {
                requireActivity().toast(throwable.message!!)
            } else {
                requireActivity().toast("未知错误")
            }
        }
    }

    /**
     * 是否以宽度为基准适配
     */
    override fun isBaseOnWidth() = false

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Position 0 is the first entry in the others array, the confirm button, which opens the login
     * screen.
     */
    val loginDialog by lazy {
        AlertView("登录", "请登录后再试", "取消", arrayOf("确定"), null, activity, AlertView.Style.Alert, OnItemClickListener { _, position ->
            when (position) {
                0 ->
                    requireActivity().startActivity<LoginActivity>()
            }
        })
    }

    val rechargeDialog by lazy {
        // Position 0 is the confirm button, which opens the recharge screen.
        AlertView("充值", "当前钻石不足，请充值", "取消", arrayOf("确定"), null, activity, AlertView.Style.Alert,
            OnItemClickListener { _, position ->
                when (position) {
                    0 ->
                        requireActivity().startActivity<RechargeActivity>()
                }
            })
    }

    /**
     * Like the other prompts, it is shown only when not already visible.
     */
    fun toSetPassword() {
        if (!setPwdDialog.isShowing) {
            setPwdDialog.show()
        }
    }

    val setPwdDialog: AlertView by lazy {
        AlertView("提示", "你暂未设置交易密码", "取消", arrayOf("设置密码"), null, activity, AlertView.Style.Alert, OnItemClickListener
        { _, _ ->

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from the subclass and is not attached here; the container is passed
        // only for layout params.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, because registering an
        // already registered object throws.
        EventBus.getDefault().register(this)
        initView(savedInstanceState, view)
        // Runs after initView, so subclass views exist before the empty view is set up.
        setEmptyView(tvEmpty, ivEmpty)
        //因为有些页面没有下拉刷新的功能，所以要在这里初始化
        mRefreshLayout = view.findViewById(R.id.refreshLayout)

        // isInit is set only after the views and refresh layout are ready, so earlier visibility
        // callbacks were skipped and this call performs the first load.
        isInit = true
        isCanLoadData()

        onInternet()
    }

    fun onInternet() {

    }

    /**
     * Resetting isInit and isLoad makes a re-created view load again. Cancelling the presenter
     * stops callbacks to views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        isInit = false
        isLoad = false
        presenter.cancle()
        params.clear()
    }

    /**
     * 停止加载
     */
    protected fun stopLoad() {

    }

    /**
     * Called from disDialog and onError; finishing with false marks the refresh or load-more as
     * failed.
     */
    protected fun disRefresh() {
        mRefreshLayout?.let {
            // Only an open refresh or load-more is finished. page REFRESH_PAGE means the open state
            // is a refresh.
            if (!it.state.isOpening) return

            if (page == REFRESH_PAGE) {
                it.finishRefresh(false) //如果当前在刷新，就取消刷新
            } else {
                it.finishLoadMore(false)
            }
        }
    }

    protected fun getRootView(): View {
        // Returns the first child of the activity's content frame, which is the activity's own
        // layout root; it needs an attached activity.
        val content = activity!!.findViewById<View>(android.R.id.content) as ViewGroup
        return content.getChildAt(0)
    }

    protected abstract fun getLayoutResId(): Int

    protected abstract fun initView(savedInstanceState: Bundle?, layoutView: View?)

    protected abstract fun loadData(page: Int)

    /**
     * 加载fragment中的数据，没有下拉控件的fragment需要重写
     */
    open fun loadPageData() {

    }

    fun isShowDialog(): Boolean {
        // Reports false when no dialog has been created yet.
        return dialog?.isShowing ?: false
    }

    protected fun cancleDialog(type: Int) {

    }

    val shareDialog by lazy {
        // One BottomDialog on the child fragment manager is reused; shareHtml sets its layout and
        // listeners again on each call.
        BottomDialog.create(childFragmentManager)
            .setDimAmount(0.1f)
            .setCancelOutside(true)
            .setTag("BottomDialog")
    }

    /**
     * Builds a web share with a title, a description and the app icon as a PNG thumbnail; each
     * button sends it to one platform and then closes the sheet.
     */
    protected fun shareHtml(
        url: String = "http://download.example/app/download",
        title: String = UiUtils.getInstance().getString(R.string.app_name),
        des: String = "比奇派APP"
    ) {
        LogUtils.e("url：$url")
        val web = UMWeb(url)
        web.setTitle(title)//标题
        web.setDescription(des)//描述
        val image = UMImage(activity, R.mipmap.app_icon)
        image.compressFormat = Bitmap.CompressFormat.PNG
        web.setThumb(image)  //缩略图
        shareDialog
            .setLayoutRes(R.layout.dialog_share)
            .setViewListener {
                // The four share buttons map, in order, to WeChat chat, WeChat moments, QQ and
                // QZone; all of them use umShareListener.
                it.findViewById<View>(R.id.btnWeChat).onClick {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)//回调监听器
                        .share()
                    shareDialog.dismiss()
                }
                it.findViewById<View>(R.id.btnWeChatC).onClick {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)//回调监听器
                        .share()
                    shareDialog.dismiss()
                }
                it.findViewById<View>(R.id.btnQQ).onClick {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)//回调监听器
                        .share()
                    shareDialog.dismiss()
                }
                it.findViewById<View>(R.id.btnQQSpace).onClick {
                    ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)//回调监听器
                        .share()
                    shareDialog.dismiss()
                }
                it.findViewById<View>(R.id.btnCancel).onClick {
                    shareDialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Only failures are logged; start, success and cancel results are ignored.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable) {
            LogUtils.e("失败" + t.message)
        }
    }
}
