/*
 * Lists blacklisted users in a RecyclerView and lets a row be removed after a confirmation dialog.
 * loadData asks the presenter for the list, and onReceive(data) fills mDatas. Tapping a remove
 * button records the row in mPosition and opens the dialog. Confirming sends pullBlack for that
 * row's user, and onReceive(data, type) then drops the same index from mDatas.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.BlackUser
import com.live.whcd.yingqu.bean.respone.Blacklist
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.BlacklistAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

class BlacklistFragment : BaseFragment() {

    /**
     * Stays -1 until a remove button is tapped, and both the dialog and the removal handler index
     * mDatas with it.
     */
    var mPosition = -1

    val dialog by lazy{
        AlertView("提示", "是否确认移除黑名单？", "取消", arrayOf("确定"),null, activity, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                // Position 0 is the first entry of the others array, the confirm button, so
                // pullBlack gets the chosen user's id and 2.
                if (position ==0)
                    presenter.setType(1).pullBlack(mDatas[mPosition].userId, 2)
            }
        })
    }
    val mDatas by lazy { arrayListOf<BlackUser>()}

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setLinearLayoutManagerVertical(view!!.findViewById(R.id.recyclerView))
        addItemDecoration(view!!.findViewById(R.id.recyclerView))
        adapter = BlacklistAdapter(mDatas)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btnRemove -> {
                    mPosition=position
                    // The lazy dialog is a single instance, so this check keeps a second tap from
                    // showing it again while it is open.
                    if(!dialog.isShowing){
                        dialog.show()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun loadData(page: Int) {
        presenter.setType(0).blacklist(params)
    }

    override fun onReceive(data: BaseResponse) {
        val dataStr = Gson().toJson(data.data)
        val balcklist = Gson().fromJson(dataStr, Blacklist::class.java)
        // On page 1 the old rows are cleared before the new ones are appended, so a refresh
        // replaces the list while later pages extend it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(balcklist.list)
        loadData(balcklist.list)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        mDatas.removeAt(mPosition)
        adapter?.notifyItemRemoved(mPosition)
        // Rebinds the rows from the removed index onward so that they get their shifted positions.
        adapter?.notifyItemRangeChanged(mPosition, mDatas.size)
    }

}
