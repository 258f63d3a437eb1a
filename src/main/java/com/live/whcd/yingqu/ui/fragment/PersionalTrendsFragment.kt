/*
 * Lists one user's dynamics in a refreshable list and lets an item be deleted after two
 * confirmations. Presenter requests carry a type: 0 means loading and is handled by the
 * one-argument onReceive, while TYPE_DEL_TRENDS means deletion and is handled by the two-argument
 * one. Tapping an item's option button stores that item and its position, then opens an action
 * sheet followed by a confirm dialog that sends the delete. The delete response removes the stored
 * item from mDatas, the list the adapter displays.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.bean.respone.Trends
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.TrendsAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_refresh.view.*

class PersionalTrendsFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(userId: String) : this() {
        arguments = Bundle().apply { putString("userId", userId) }
    }
    val userId: String by BindLoader("userId")
    val TYPE_DEL_TRENDS = 1
    var mDelDynamic: Dynamic? = null
    var mDelPosition: Int? = null
    // Position 0 is the sheet's only item, the delete entry, and it leads on to the confirm
    // dialog.
    val alert: AlertView by lazy {
        AlertView(null, null, "取消", null, arrayOf("删除"), activity, AlertView.Style.ActionSheet,
            OnItemClickListener { _, position ->
                if (position == 0) {
                    if (!alertDialog.isShowing) alertDialog.show()
                }
            })
    }
    val alertDialog: AlertView by lazy {
        AlertView("提示", "你确定要删除该动态吗？", "取消", arrayOf("确定"), null, activity,
            AlertView.Style.Alert,
            OnItemClickListener { _, position ->
                if (position != AlertView.CANCELPOSITION) {
                    mDelDynamic?.apply {
                        presenter.setType(TYPE_DEL_TRENDS).deleteDynamic(dynamicId)
                    }
                }
            })
    }

    override fun loadData(page: Int) {
        presenter.setType(0).homepageTrends(userId, params)
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        view!!.recyclerView.setLinearLayoutManagerVertical()
        view!!.recyclerView.addItemDecoration()
        adapter = TrendsAdapter(mDatas)
        view!!.recyclerView.adapter = adapter
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btnOption -> {
                    // The isShowing check stops a second tap from replacing the stored item while
                    // the sheet is already open.
                    if (!alert.isShowing) {
                        mDelDynamic = mDatas[position]
                        mDelPosition = position
                        alert.show()
                    }
                }
            }
        }
    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时没有最新的动态"
        ivEmpty.setImageResource(R.mipmap.kong)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is serialized back to JSON and parsed again to get a typed Trends object.
        val json = Gson().toJson(data.data)
        val trends = Gson().fromJson<Trends>(json, Trends::class.java)
        // Page 1 is a fresh load, so old items are cleared first instead of being duplicated.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(trends.dynamic)
        loadData(trends.dynamic)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == TYPE_DEL_TRENDS) {
            mDelDynamic?.apply { mDatas.remove(this) }
            // This uses the position saved at tap time, so it must still match the removed item.
            adapter?.notifyItemRemoved(mDelPosition!!)
            adapter?.notifyDataSetChanged()
            // Deleting the last remaining item triggers a refresh, which reloads the list.
            if (mDatas.isEmpty()) {
                view!!.refreshLayout.autoRefresh()
            }
        }
    }

    // It is declared last but is lazy, so it is created on its first use in initView.
    val mDatas: ArrayList<Dynamic> by lazy { ArrayList<Dynamic>() }

}
