/*
 * Lists gift income records in a vertical list with dividers. loadData requests income of kind 1.
 * onReceive parses the reply into ProfitGift, clears the list on page 1, appends the gift entries
 * and passes them to the base class's list overload of loadData.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GiftData
import com.live.whcd.yingqu.bean.respone.ProfitGift
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.ProfitGiftAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

/**
 * @FileName:com.live.whcd.yingqu.ui.fragment.ProfitGiftFragment
 * @Description 礼物收益
 */
class ProfitGiftFragment : BaseFragment() {

    val mDatas by lazy {
        ArrayList<GiftData>()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        adapter = ProfitGiftAdapter(mDatas)
        recyclerView.adapter = adapter
    }

    override fun loadData(page: Int) {
        // The first argument picks the income kind. The guard income list passes 2 to the same
        // call.
        presenter.setType(0).income(1, params)
    }

    override fun onReceive(data: BaseResponse) {
        val profitGiftGson = Gson().toJson(data.data)
        val profit = Gson().fromJson(profitGiftGson, ProfitGift::class.java)
        // Only the first page replaces what is shown. Later pages add to the end.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(profit.gift)
        loadData(profit.gift)
    }

    override fun onReceive(data: BaseResponse, type: Int) {}
}
