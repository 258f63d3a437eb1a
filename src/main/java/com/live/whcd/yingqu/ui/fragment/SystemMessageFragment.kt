/*
 * Lists system messages the same way recharge records are listed, but with no item divider.
 * loadData asks the presenter, set to type 0, for messages using the shared params. onReceive
 * parses the reply into a SystemMessage and updates mDatas, which the adapter shares.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Message
import com.live.whcd.yingqu.bean.respone.SystemMessage
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.SystemMessageAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class SystemMessageFragment : BaseFragment() {

    val mDatas by lazy {
        arrayListOf<Message>()
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        recyclerView.setLinearLayoutManagerVertical()
        adapter = SystemMessageAdapter(mDatas)
        recyclerView.adapter = adapter
    }

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun loadData(page: Int) {
        presenter.setType(0).systemMessage(params)
    }

    override fun onReceive(data: BaseResponse) {
        // The Gson round trip turns the untyped payload into a SystemMessage.
        val systemMessage = Gson().fromJson(Gson().toJson(data.data), SystemMessage::class.java)
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(systemMessage.message)
        // Hands the fresh batch to the base class's list overload.
        loadData(systemMessage.message)
    }

    // Replies tagged with a type are ignored here.
    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
