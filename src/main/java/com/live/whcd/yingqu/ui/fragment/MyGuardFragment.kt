/*
 * Shows a paged four-column grid of guards for an anchor. loadData asks the presenter for guard
 * data with a page size of 40, and falls back to the logged-in user's anchor id when none was
 * passed in. onReceive converts the response into MyGuard and appends its guard list to mDatas,
 * which the adapter displays, clearing it first when page is 1.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Guard
import com.live.whcd.yingqu.bean.respone.MyGuard
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.MyGuardAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_refresh.*

//我的守护
class MyGuardFragment(var anchorId: String = "") : BaseFragment() {

    val mDatas by lazy {
        ArrayList<Guard>()
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(recyclerView, 4)
        params["pageSize"] = 40
        adapter = MyGuardAdapter(mDatas)
        recyclerView.adapter = adapter
    }

    override fun loadData(page: Int) {
        if (anchorId.isEmpty()) {
            // Needs stored user info; the !! throws when it is null.
            anchorId = SPUtils.getInstance().userInfo!!.anchorId
        }
        presenter.setType(0).myGuard(anchorId, params)
    }


    override fun onReceive(data: BaseResponse) {
        val mGuarderData = Gson().fromJson(Gson().toJson(data.data), MyGuard::class.java)
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(mGuarderData.guard)
        adapter?.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }
}
