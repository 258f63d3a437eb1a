/*
 * Shows a paged list of posts from followed anchors and handles like, share, report and delete
 * actions on them. initView binds TrendsAdapter to mDatas and routes item-child taps, storing the
 * tapped index in mPosition; dialog callbacks, typed network replies and message events later read
 * that index to know which row to change. Presenter calls are tagged through setType so
 * onReceive(data, type) can tell delete, report and like replies apart. Reporting goes through two
 * action sheets, while deleting goes through an action sheet and then a confirm dialog.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.bean.respone.Trends
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.PersionalHomeActivity
import com.live.whcd.yingqu.ui.activity.TrendsPicDetailsActivity
import com.live.whcd.yingqu.ui.adapter.TrendsAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

open class FollowTrendsFragment : BaseFragment(){
    val TYPE_DEL_TRENDS = 1
    val TYPE_DEL_REPORT = 2
    /**
     * Null until the first child tap, so callbacks that read it do nothing before a row has been
     * tapped; afterwards it keeps the last tapped index.
     */
    var mPosition: Int? = null
    /**
     * Reason sheet; position -1 is the cancel button, so any real choice sends the chosen label
     * text, the post id and 1 with the TYPE_DEL_REPORT tag.
     */
    val reportAlertReason by lazy {
        AlertView("举报原因", null, "取消", null, reportDatas,
                activity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
            if (position != -1) {
                mPosition?.let {
                    presenter.setType(TYPE_DEL_REPORT).reportDynamic(mDatas[it].dynamicId,reportDatas[position],1)
                }
            }
        })
    }
    /**
     * Indices here match the positions the reason sheet reports; for example, tapping the third
     * row sends reportDatas[2].
     */
    val reportDatas by lazy { arrayOf("其他", "色情", "政治", "暴力") }
    /**
     * Single-item sheet for other users' posts; item 0 opens the reason sheet after 300 ms, giving
     * this sheet time to close first.
     */
    val reportAlert by lazy {
        AlertView(null, null, "取消", null, arrayOf("举报"),
                activity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
            if(position==0)
                Handler().postDelayed({
                    reportAlertReason.show()
                },300)
        })
    }
    /**
     * Shown only for the user's own posts; item 0 opens the confirm dialog unless it is already
     * visible.
     */
    val delAlert by lazy {
        AlertView(null, null, "取消", null, arrayOf("删除"), activity, AlertView.Style.ActionSheet,
                OnItemClickListener { o, position ->
                    if(position==0)
                    {
                        if(!alertDialog.isShowing)
                        alertDialog.show()
                    }
                })
    }

    /**
     * Only the confirm button (position other than -1) sends the delete request, tagged
     * TYPE_DEL_TRENDS so the reply removes the row.
     */
    val alertDialog: AlertView by lazy {
        AlertView("提示", "你确定要删除该动态吗？", "取消", arrayOf("确定"), null, activity, AlertView.Style.Alert,
                OnItemClickListener { o, position ->
                    if (position != -1)
                        mPosition?.let { presenter.setType(TYPE_DEL_TRENDS).deleteDynamic(mDatas[it].dynamicId) }
                })
    }
    /**
     * Shared with the adapter, so each change below is followed by a notify call.
     */
    val mDatas: ArrayList<Dynamic> by lazy {
        arrayListOf<Dynamic>()
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLinearLayoutManagerVertical()
        adapter = TrendsAdapter(mDatas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // mPosition is set before the branch so later dialog, reply and event handlers act on this
        // row.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            mPosition=position
            when (view.id) {
                R.id.btnAnchor -> {
                    requireActivity().startActivity<PersionalHomeActivity>("userId" to mDatas[position].userId)
                }
                R.id.item -> {
                    requireActivity().startActivity<TrendsPicDetailsActivity>("data" to Gson().toJson(mDatas[position]))
                }
                R.id.llLike->
                {
                    // An already liked post returns early, so no second like request is sent.
                    if(mDatas[position].isGood==1)
                        return@setOnItemChildClickListener
                    presenter.setType(R.id.llLike).goodDynamic(mDatas[position].dynamicId,1)
                }
                R.id.ivShare->
                {
                    shareHtml()
                }
                R.id.ivReport->
                {
                    // The post owner is compared with the logged-in user: an own post offers
                    // delete, any other offers report.
                    if(mDatas[position].userId==SPUtils.getInstance().userInfo?.userId)//区分开是本人还是举报
                    {
                        if(!delAlert.isShowing)
                            delAlert.show()
                    }
                    else{
                        if(!reportAlert.isShowing)
                        reportAlert.show()
                    }
                }
            }
        }
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时没有关注的主播动态"
        ivEmpty.setImageResource(R.mipmap.kong)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }

    /**
     * Every page request goes through the presenter with type 0 and the shared params, and its
     * reply comes back in the untyped onReceive.
     */
    override fun loadData(page: Int) {
        presenter.setType(0).followTrends(params)
    }

    /**
     * TRENDS_LIKE and DEL_TRENDS act on the row in mPosition, while REFRESH_TRENDS reloads the
     * whole list.
     */
    override fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.TRENDS_LIKE -> {
                mPosition?.let {
                    mDatas[it].isGood = 1
                    mDatas[it].goodNum++
                    adapter?.notifyItemChanged(it)
                }
            }
            MessageEvent.DEL_TRENDS->{//删除动态
                mPosition?.let {
                    mDatas.removeAt(it)
                    adapter?.notifyItemRemoved(it)
                    adapter?.notifyDataSetChanged()
                    // When the last row is gone, autoRefresh reloads from the first page.
                    if(mDatas.isNullOrEmpty())
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                }
            }
            MessageEvent.REFRESH_TRENDS->
            {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is serialized again and parsed as Trends, turning the generic payload into the
        // typed bean.
        val trends = Gson().fromJson(
            Gson().toJson(data.data),
            Trends::class.java
        )
        // On page 1 the old rows are cleared so a refresh replaces the list; later pages append to
        // it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(trends.dynamic)
        loadData(trends.dynamic)
        LogUtils.e("trends.dynamic====${trends.dynamic.size}")
    }

    /**
     * Replies to typed requests show the server message first, then apply the change chosen by the
     * tag.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        requireActivity().toast(data.msg)
        if (type == TYPE_DEL_TRENDS) {
            mPosition?.let {
                mDatas.removeAt(it)
                adapter?.notifyItemRemoved(it)
                adapter?.notifyDataSetChanged()
                if(mDatas.isNullOrEmpty())
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }else if(type==TYPE_DEL_REPORT)
        {//举报成功

        }
        else if(type==R.id.llLike)
        {
            // A like reply marks the row liked and raises its count, for example from 4 to 5, then
            // redraws only that row.
            mPosition?.let {
                mDatas[it].isGood=1
                mDatas[it].goodNum++
                adapter?.notifyItemChanged(it)
            }
        }
    }
}
