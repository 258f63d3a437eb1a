/*
 * Lets a viewer open guard for an anchor. The anchor arrives as LiveData JSON in the "data" extra,
 * and a type-0 guardConfig request fills a four-column grid of options. Tapping an option records
 * its guardId and shows its diamond price. The button then sends openGuard with the request type
 * R.id.btnGuard, whose response shows a toast and closes the screen.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GuardItem
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.bean.respone.OpenGuard
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.OpenGuardAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity

import kotlinx.android.synthetic.main.actiivity_open_guard.*
import org.jetbrains.anko.toast

/**
 * 开通守护
 */
class OpenGuardActivity:BaseActivity() {
    val mDatas by lazy { ArrayList<GuardItem>() }
    val mAdapter by lazy { OpenGuardAdapter(mDatas) }
    /**
     * Empty means no option has been tapped yet; the button checks this before sending the
     * request.
     */
    var guardId:String = ""

    override fun getLayoutId(): Int = R.layout.actiivity_open_guard

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.setGridLayoutManager(4)
        val result = intent.getStringExtra("data")
        // The parsed anchor is also captured by the button handler below for its anchorId.
        val data = Gson().fromJson<LiveData>(result,LiveData::class.java)
        recyclerView.adapter = mAdapter
        ivHead.loadUrl(data.pic)
        tvName.text = data.userName
        tvDate.text = "剩余时间:${data.guardTime}天"
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
            tvGold.text = "${mDatas[position].diamondNum}钻石"
            guardId = mDatas[position].guardId
        }
        btnGuard.onClickDelay {
            if (guardId.isEmpty()) toast("请选择开通时间")
            else presenter.setType(R.id.btnGuard).openGuard(data.anchorId,guardId)
        }
        // Requested after the click handlers are set; its reply reaches the one-argument
        // onReceive.
        presenter.setType(0).guardConfig()
    }

    override fun onReceive(data: BaseResponse) {
        val result = Gson().toJson(data.data)
        val guard = Gson().fromJson<OpenGuard>(result,OpenGuard::class.java)
        // Clearing before addAll replaces the options instead of appending to them.
        mDatas.clear()
        mDatas.addAll(guard.guard)
        mAdapter.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when(type){
            R.id.btnGuard ->{
                toast(data.msg)
                finish()
            }
        }
    }
}
