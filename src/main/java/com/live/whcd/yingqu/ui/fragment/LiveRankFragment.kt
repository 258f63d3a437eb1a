/*
 * Shows a vertical contribution list for the anchor and type given in the arguments, fetched page
 * by page. initView sets the layout, builds the adapter over mDatas and puts anchorId and type
 * into params. loadData sends those params to contributionList. onReceive parses the reply as
 * LiveRank, resets mDatas on page 1 and appends the new entries. On page 1 it also gives the
 * adapter an empty view.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveRank
import com.live.whcd.yingqu.bean.respone.LiveRankInfo
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.LiveRankAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class LiveRankFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(anchorId: String, type: Int) : this() {
        arguments = Bundle().apply { putString("anchorId", anchorId); putInt("type", type) }
    }
    val anchorId: String by BindLoader("anchorId")
    val type: Int by BindLoader("type")

    val mDatas by lazy { arrayListOf<LiveRankInfo>() }
    // Lazy, so it is inflated once, from the activity, when page 1 first arrives. With no parent
    // given, the root takes no layout params from a container.
    private val emptyView by lazy {
        LayoutInflater.from(activity).inflate(
            R.layout.layout_empty_anchor_fans, null, false
        )
    }

    override fun getLayoutResId() = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setLinearLayoutManagerVertical(recyclerView)
        adapter = LiveRankAdapter(mDatas)
        recyclerView.adapter = adapter
        // These must be in params before loadData runs, since loadData passes params unchanged to
        // contributionList.
        params["anchorId"] = anchorId
        params["type"] = type

    }

    override fun loadData(page: Int) {
        presenter.setType(0).contributionList(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is turned back into JSON and parsed again so Gson can build the typed
        // LiveRank.
        val json = Gson().toJson(data.data)
        val liveRank = Gson().fromJson<LiveRank>(json, LiveRank::class.java)
        // Page 1 replaces the list and later pages append, so reloading from the start does not
        // duplicate rows.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(liveRank.list)
        // Hands this page's entries to the base class's list overload of loadData.
        loadData(liveRank.list)

        // The empty view is set only on page 1, after that page's data is in place, and later
        // pages leave it as it is.
        if (page == 1) {
            adapter?.setEmptyView(emptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

}
