/*
 * Shows a paged list of fans and lets the user follow or unfollow each one from its row. loadData
 * asks the presenter for the fans list tagged with type 0, and the reply in onReceive(data) is
 * turned into a FansInfo and appended to mDatas, the list the adapter shares. A tap on txtIsFollow
 * stores the row in mPosition and sends follow or unfollow tagged with R.id.txtIsFollow. The reply
 * in onReceive(data, type) flips that row's isFan and redraws only that row.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Fan
import com.live.whcd.yingqu.bean.respone.FansInfo
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.FansAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.view.*

class FansFragment : BaseFragment() {


    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        view!!.recyclerView.setLinearLayoutManagerVertical()
        view!!.recyclerView.addItemDecoration()
        adapter = FansAdapter(mDatas)
        view!!.recyclerView.adapter = adapter

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.txtIsFollow -> {
                    mPosition = position
                    // An isFan of 1 makes the tap unfollow, and any other value makes it follow.
                    if (mDatas[position].isFan == 1) {
                        presenter.setType(R.id.txtIsFollow).unFollow(mDatas[position].userId)
                    } else {
                        presenter.setType(R.id.txtIsFollow).follow(mDatas[position].userId)
                    }
                }
            }

        }
    }

    override fun loadData(page: Int) {
        presenter.setType(0).fansList(params)
    }


    var mPosition: Int? = null

    val mDatas: ArrayList<Fan> by lazy {
        ArrayList<Fan>()
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时还没有粉丝~"
        ivEmpty.setImageResource(R.mipmap.fans_kong)
    }

    override fun onReceive(data: BaseResponse) {
        // Writing data.data back to JSON and reading it again turns the untyped payload into a
        // FansInfo.
        val json = Gson().toJson(data.data)
        val fansInfo = Gson().fromJson(json, FansInfo::class.java)

        // On page 1 the old rows are dropped first, so a refresh replaces the list instead of
        // appending to it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(fansInfo.fans)
        loadData(fansInfo.fans)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == R.id.txtIsFollow) {
            if (mPosition != null) {
                if (mDatas[mPosition!!].isFan == 1) {
                    mDatas[mPosition!!].isFan = 0
                } else {
                    mDatas[mPosition!!].isFan = 1
                }
                adapter?.notifyItemChanged(mPosition!!)
            }
        }
    }
}
