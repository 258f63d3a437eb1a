/*
 * Shows purchase-history records of one type in a RecyclerView. The type is stored in the
 * arguments, read back through BindLoader, and passed both to the request params and to
 * ConsumRecordAdapter. loadData sends those params to the presenter's purchaseHistory. The
 * one-argument onReceive parses the reply into a ConsumRecord and appends its gift entries to
 * mDatas, which the adapter shows.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.ConsumRecord
import com.live.whcd.yingqu.bean.respone.Gift
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.ConsumRecordAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

/**
 * 消耗明细
 */
class ConsumRecordFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    val type: Int by BindLoader("type")

    val mDatas by lazy { arrayListOf<Gift>() }

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setLinearLayoutManagerVertical(view!!.findViewById(R.id.recyclerView))
        addItemDecoration(view!!.findViewById(R.id.recyclerView))
        // The type goes into params here, so requests sent after initView carry it.
        params.put("type",type)
        adapter = ConsumRecordAdapter(type,mDatas)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData(page: Int) {
        presenter.setType(0).purchaseHistory(params)
    }

    override fun onReceive(data: BaseResponse) {
        // The generic data is serialized back to JSON and then parsed as ConsumRecord to get a
        // typed object.
        val dataStr = Gson().toJson(data.data)
        val consumRecord = Gson().fromJson(dataStr, ConsumRecord::class.java)
        // Page 1 clears earlier rows first, so a reply with 10 gifts on page 1 leaves just those
        // 10, while page 2 adds its gifts after them.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(consumRecord.gift)
        loadData(consumRecord.gift)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
