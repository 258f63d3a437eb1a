/*
 * Shows a vertical list of help entries requested from the presenter with type 0 and opens a
 * tapped entry in RichTextActivity. The one-argument onReceive turns a response into a Help, swaps
 * its info into the shared list and refreshes the adapter. The click handler passes the chosen
 * entry on as JSON under "data".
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

class HelpCenterActivity : BaseActivity() {

    /**
     * The adapter is built on this same list, so it is changed in place rather than replaced.
     */
    val mDatas by lazy { ArrayList<HelpInfo>() }
    val adapter by lazy { HellpCenterAdapter(mDatas) }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.setLinearLayoutManagerVertical()
        recyclerView.addItemDecoration()
        recyclerView.adapter = adapter
        presenter.setType(0).wordHelp()
        adapter.setOnItemClickListener { _, _, position ->
            startActivity<RichTextActivity>("data" to Gson().toJson(mDatas[position]))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun onReceive(data: BaseResponse) {
        // The payload is serialised and parsed again to map it onto the Help fields.
        val json = Gson().toJson(data.data)
        val help = Gson().fromJson<Help>(json, Help::class.java)
        // Clearing first makes a repeated response replace the rows instead of adding duplicates.
        mDatas.clear()
        mDatas.addAll(help.info)
        adapter.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

}
