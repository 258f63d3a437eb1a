/*
 * Lists the guards for the anchor whose id arrives in the arguments, in a five-column grid,
 * fetched page by page. initView sets up the grid, puts a page size of 40 in the shared params and
 * attaches the adapter over mDatas. loadData asks the presenter for myGuard with those params.
 * onReceive parses the reply as MyGuard, resets the list on page 1 and appends each page's guards.
 * setEmptyView swaps in its own empty-state texts and image.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Guard
import com.live.whcd.yingqu.bean.respone.MyGuard
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.LiveGuardAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class LiveGuardFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(anchorId: String) : this() {
        arguments = Bundle().apply { putString("anchorId", anchorId) }
    }
    val anchorId: String by BindLoader("anchorId")

    val mDatas by lazy { arrayListOf<Guard>() }

    override fun getLayoutResId() = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(recyclerView,5)
        // With five columns, a full page of 40 fills eight rows.
        params["pageSize"] = 40
        adapter = LiveGuardAdapter(mDatas)
        recyclerView.adapter = adapter

    }

    override fun loadData(page: Int) {
        // The page argument is not read here, so paging goes through params, which initView fills
        // first.
        presenter.setType(0).myGuard(anchorId,params)
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        // Calling super first lets the texts and image below replace whatever it sets.
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "当前还没有守护主播"
        tvEmpty2.text = "快去为你喜欢的主播开通守护支持TA吧"
        ivEmpty.setImageResource(R.mipmap.shouhu_kong)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is turned back into JSON and parsed again so Gson can build the typed MyGuard
        // from it.
        val json = Gson().toJson(data.data)
        val myGuard = Gson().fromJson<MyGuard>(json, MyGuard::class.java)
        // Page 1 replaces the list and any later page appends, so reloading from the start does
        // not duplicate rows.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(myGuard.guard)
        // Hands this page's guards to the base class's list overload of loadData.
        loadData(myGuard.guard)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
