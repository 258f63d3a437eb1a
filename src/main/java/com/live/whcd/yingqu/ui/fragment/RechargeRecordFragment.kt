/*
 * Shows the user's recharge records in a vertical list. loadData asks the presenter, set to type
 * 0, for the list using the shared params. onReceive turns the reply into a RechageRecord and
 * stores its rows in mDatas, the list the adapter was built on.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.RechageRecord
import com.live.whcd.yingqu.bean.respone.Recharge
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.RechargeRecordAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

/**
 * describe：充值记录
 */
class RechargeRecordFragment: BaseFragment() {

    val mDatas by lazy {
        arrayListOf<Recharge>()
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        recyclerView.setLinearLayoutManagerVertical()
        recyclerView.addItemDecoration()
        adapter = RechargeRecordAdapter(mDatas)
        recyclerView.adapter=adapter
    }

    override fun getLayoutResId(): Int =R.layout.fragment_refresh

    override fun loadData(page: Int) {
        presenter.setType(0).rechargeList(params)
    }

    override fun onReceive(data: BaseResponse) {
        // Writing data.data back to JSON and parsing it again turns the untyped payload into a
        // RechageRecord.
        val rechargeRecord= Gson().fromJson<RechageRecord>(Gson().toJson(data.data),RechageRecord::class.java)
        // Page 1 is a refresh, so old rows are dropped before the new ones are added. Later pages
        // only append.
        if (page==1)
        {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }

        mDatas.addAll(rechargeRecord.rechargeList)
        // Passes the new batch to the list overload of loadData, not to loadData(page) above.
        loadData(rechargeRecord.rechargeList)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
