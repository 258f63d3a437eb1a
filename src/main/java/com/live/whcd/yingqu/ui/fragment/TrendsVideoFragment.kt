/*
 * Shows a two-column grid of short video posts loaded through the presenter, and opens a detail
 * screen for a tapped post, passing it as JSON. The index of the last tapped post is kept so that
 * later like and follow events can patch that one post and redraw only its cell. A publish-success
 * event refreshes the whole list instead. Each response is turned from its generic payload into
 * Trends by a JSON round trip, and a first-page response replaces the list rather than extending
 * it.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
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

import kotlinx.android.synthetic.main.fragment_refresh.view.*

import org.jetbrains.anko.support.v4.startActivity

class TrendsVideoFragment : BaseFragment() {

    val mDatas: ArrayList<Dynamic> by lazy { ArrayList<Dynamic>() }

    /**
     * Index of the last tapped post; it stays null until a tap, and while it is null the like and
     * follow events change nothing.
     */
    var mPosition: Int? = null


    override fun getLayoutResId() = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        view!!.recyclerView.setGridLayoutManager(2)
        adapter = TrendsVideoAdapter(mDatas)
        view!!.recyclerView.adapter = adapter
        // The whole item and its child views both open the same screen, with the post under the
        // "data" key.
        adapter?.setOnItemClickListener { adapter, view, position ->
            mPosition = position
            startActivity<TrendsVideoActiviity>("data" to Gson().toJson(mDatas[position]))
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            mPosition = position
            startActivity<TrendsVideoActiviity>("data" to Gson().toJson(mDatas[position]))
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.VIDEO_LIKE -> {
                mPosition?.let {
                    // The count goes up locally without a reload, e.g. 5 becomes 6, and isGood set
                    // to 1 marks the post as liked.
                    mDatas[it].goodNum++
                    mDatas[it].isGood = 1
                    adapter?.notifyItemChanged(it)
                }
            }
            MessageEvent.FOLLOW_ANCHOR -> {
                mPosition?.let {
                    mDatas[it].isFollow = 1
                    adapter?.notifyItemChanged(it)
                }
            }
            MessageEvent.PUSH_VIDEO_SUCCESS -> {
                //发布了动态
                view!!.refreshLayout.autoRefresh()
            }
        }
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时没有最新的动态"
        ivEmpty.setImageResource(R.mipmap.kong2)
    }

    override fun loadData(page: Int) {
        presenter.setType(0).hotTrendsVideo(params)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) = with(data) {
        val mTrends = Gson().fromJson(Gson().toJson(data.data), Trends::class.java)
        // When page is 1, the old posts are removed and the adapter told before the new ones are
        // added, so a refresh does not append to stale rows.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(mTrends.dynamic)
        loadData(mTrends.dynamic)
        LogUtils.e("trends.dynamic====" + mTrends.dynamic.size)

    }


}
