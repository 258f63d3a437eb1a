/*
 * Shows a user's video posts in a two-column grid and keeps their like and follow flags current.
 * loadData asks the presenter for one page of that user's video posts. onReceive turns the reply
 * into a Trends object, empties the list when page is 1, and appends the new posts. Tapping a
 * cell, or a view inside it, opens TrendsVideoActiviity with that post as JSON and remembers its
 * index. A later like or follow event then updates only that remembered row.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.bean.respone.Trends
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.TrendsVideoActiviity
import com.live.whcd.yingqu.ui.adapter.TrendsVideoAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * @FileName:com.live.whcd.yingqu.ui.fragment.PersionalTrendsVideoFragment
 */
class PersionalTrendsVideoFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(userId: String) : this() {
        arguments = Bundle().apply { putString("userId", userId) }
    }
    /**
     * Read through BindLoader under the key "userId", the same key the secondary constructor
     * writes into the arguments.
     */
    val userId: String by BindLoader("userId")
    val mDatas by lazy {
        ArrayList<Dynamic>()
    }
    /**
     * Index of the post tapped last. It stays null until the first tap, so like and follow events
     * arriving before then change nothing.
     */
    var mPosition : Int? = null

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(recyclerView, 2)
        adapter = TrendsVideoAdapter(mDatas)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, i ->
            startActivity<TrendsVideoActiviity>("data" to Gson().toJson(mDatas[i]))
            // Set after the activity is started, so events that come back from that screen apply
            // to this index.
            mPosition = i
        }
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            startActivity<TrendsVideoActiviity>("data" to Gson().toJson(mDatas[i]))
            mPosition = i
        }
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时没有最新的动态"
        ivEmpty.setImageResource(R.mipmap.kong2)
    }

    override fun loadData(page: Int) {
        presenter.setType(0).homepageVideoTrends(userId, params)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.VIDEO_LIKE -> {
                // Example: after tapping index 3, a like event adds one to goodNum of post 3, sets
                // isGood to 1 and redraws only row 3.
                mPosition?.let { position ->
                    mDatas[position].goodNum++
                    mDatas[position].isGood = 1
                    adapter?.notifyItemChanged(position)
                }
            }
            MessageEvent.FOLLOW_ANCHOR -> {
                mPosition?.let { position ->
                    mDatas[position].isFollow = 1
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onReceive(data: BaseResponse) {
        // The untyped payload is written back to JSON and parsed as Trends to get typed fields.
        val trendsGson = Gson().toJson(data.data)
        val trends = Gson().fromJson(trendsGson, Trends::class.java)
        // Page 1 is a fresh load, so old posts are dropped before appending. Later pages only
        // append.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(trends.dynamic)
        // The base class's list overload also receives this page's posts.
        loadData(trends.dynamic)
        LogUtils.e("trends.dynamic====${trends.dynamic.size}")
    }
}
