/*
 * Shows one noble tier, chosen by an integer type from 1 to 5, and lets the user buy it for a
 * number of months. initView sets the tier's background and privilege label, requests that tier's
 * config and wires two grids: one of four prices and one of twelve privilege cells. The config
 * response fills the price list from the first noble entry and is kept in mNoble for the buy
 * button. The button sends the open request tagged with the button id, and the tagged reply posts
 * a user-info refresh event and shows a dialog that closes the activity.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.NobleConfig
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.NobleOpenAdapter
import com.live.whcd.yingqu.ui.adapter.NoblePrivilegeAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_noble_center.*
import org.greenrobot.eventbus.EventBus

class NobleCenterFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read back from the arguments under the same key the constructor writes.
     */
    val type: Int by BindLoader("type")

    var mNoble: NobleConfig? = null

    /**
     * Prices in order of 1, 3, 6 and 12 months, so an index here is also the selected period.
     */
    val mDatas by lazy {
        ArrayList<Int>()
    }

    val mAdapter by lazy {
        NobleOpenAdapter(mDatas)
    }


    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        when (type) {
            1 -> {
                ivBg.setBackgroundResource(R.mipmap.qishiguizu)
                tvPrivilege.text = "专属特权 5/12"
            }

            2 -> {
                ivBg.setBackgroundResource(R.mipmap.qingtongguizu)
                tvPrivilege.text = "专属特权 6/12"
            }

            3 -> {
                ivBg.setBackgroundResource(R.mipmap.baiyinguizu)
                tvPrivilege.text = "专属特权 8/12"
            }

            4 -> {
                ivBg.setBackgroundResource(R.mipmap.huangjinguizu)
                tvPrivilege.text = "专属特权 9/12"
            }

            5 -> {
                ivBg.setBackgroundResource(R.mipmap.zhizunwangzhe)
                tvPrivilege.text = "专属特权 12/12"
            }
        }

        presenter.setType(0).nobleConfig(type)

        setGridLayoutManager(recyclerView, 4)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
        }

        val mPrivatePrivilege = ArrayList<Int>()
        // Holds 1 to 12, one cell per privilege; the adapter also gets type.
        for (i in 1..12) {
            mPrivatePrivilege.add(i)
        }

        setGridLayoutManager(rvPrivilege, 4)
        rvPrivilege.adapter = NoblePrivilegeAdapter(type, mPrivatePrivilege)


        btnOpenNoble.onClickDelay {
            mNoble?.let {
                if (it.noble.isNullOrEmpty()) {
                    return@onClickDelay
                }
                // selected position maps to the number of months to open
                var number = 1
                // Example: tapping the third price cell sets position 2, so 6 months are ordered
                // at sixDiamond; position 0 or any other keeps 1.
                when (mAdapter.selectPosition) {
                    1 -> number = 3
                    2 -> number = 6
                    3 -> number = 12
                }
                presenter.setType(R.id.btnOpenNoble).openNoble(it.noble[0].nobleId, number)
            }
        }
    }

    override fun loadData(page: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        val config = Gson().fromJson(Gson().toJson(data.data), NobleConfig::class.java)
        mNoble = config
        mDatas.clear()
        config.noble?.let {
            // An empty list leaves mDatas cleared but still reaches the notify below, so old
            // prices disappear.
            if (config.noble.isEmpty()) {
                return@let
            }
            mDatas.addAll(
                arrayListOf(
                    config.noble[0].oneDiamond, config.noble[0].thirdDiamond,
                    config.noble[0].sixDiamond, config.noble[0].twelveDiamond
                )
            )
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Only the open request uses this tag; the config request was sent with type 0.
        if (type == R.id.btnOpenNoble) {
            EventBus.getDefault().post(MessageEvent(type = MessageEvent.UPDATA_USER_INFO))
            // The lazy dialog is reused, so a second reply does not stack another.
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    val dialog by lazy {
        AlertView("提示", "开通贵族成功", null, arrayOf("确定"), null,
            activity, AlertView.Style.Alert, OnItemClickListener { o, position ->
                if (position == 0) {
                    activity?.finish()
                }

            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_noble_center
    }

}
