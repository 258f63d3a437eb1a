/*
 * Lists guard income records in a vertical list with dividers. loadData requests income of kind 2.
 * onReceive parses the reply into ProfitGuard, clears the list on page 1, appends the guard
 * entries and passes them to the base class's list overload of loadData.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GiftGuard
import com.live.whcd.yingqu.bean.respone.ProfitGuard
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.ProfitGuardAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

/**
 * @FileName:com.live.whcd.yingqu.ui.fragment.ProfitGuardFragment
 * @Description 守护收益
 */
class ProfitGuardFragment : BaseFragment() {

    val mDatas by lazy {
        ArrayList<GiftGuard>()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        adapter = ProfitGuardAdapter(mDatas)
        recyclerView.adapter = adapter
    }

    override fun loadData(page: Int) {
        // The first argument picks the income kind. The gift income list passes 1 to the same
        // call.
        presenter.setType(0).income(2, params)
    }

    override fun onReceive(data: BaseResponse) {
        val profitGuardGson = Gson().toJson(data.data)
        val profit = Gson().fromJson(profitGuardGson, ProfitGuard::class.java)
        // Only the first page replaces what is shown. Later pages add to the end.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(profit.guard)
        loadData(profit.guard)
    }

    override fun onReceive(data: BaseResponse, type: Int) {}
}
