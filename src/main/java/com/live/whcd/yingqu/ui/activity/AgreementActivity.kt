/*
 * Lists help entries fetched through the presenter and opens a tapped entry as rich text. initData
 * binds the list and sends the request, and the single-argument onReceive refills mDatas. The
 * adapter reads that same list, so a click index points into whatever the last response held.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Help
import com.live.whcd.yingqu.bean.respone.HelpInfo
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.HellpCenterAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import org.jetbrains.anko.startActivity

class AgreementActivity : BaseActivity(){
    val adapter by lazy { HellpCenterAdapter(mDatas) }
    val mDatas by lazy { ArrayList<HelpInfo>() }
    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.setLinearLayoutManagerVertical()
        recyclerView.addItemDecoration()
        recyclerView.adapter = adapter
        presenter.setType(0).agreement(0)
        adapter.setOnItemClickListener { _, _, position ->
            startActivity<RichTextActivity>("data" to Gson().toJson(mDatas[position]))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recyclerview
    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val bean = Gson().fromJson(json, Help::class.java)
        // Clearing first means a repeated response replaces the list instead of appending
        // duplicate entries.
        mDatas.clear()
        mDatas.addAll(bean.info)
        adapter.notifyDataSetChanged()

    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
