/*
 * Shows dynamics from followed streamers in a two-column grid. Tapping a child view of an item
 * opens TrendsVideoActiviity with that item as JSON under the key "data". onReceive parses each
 * reply as Trends, clears the list on page 1, appends the new entries, and passes them to the base
 * loadData overload. An empty result uses its own text and image.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.bean.respone.Trends
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.TrendsVideoActiviity
import com.live.whcd.yingqu.ui.adapter.TrendsVideoAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import org.jetbrains.anko.startActivity

class FollowVideoFragment : BaseFragment() {

    val mDatas by lazy { ArrayList<Dynamic>() }
    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(requireView().findViewById(R.id.recyclerView),2)
        // The adapter wraps mDatas itself, so adding to or clearing the list is what changes the
        // grid.
        adapter = TrendsVideoAdapter(mDatas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // position indexes mDatas directly, which works because the adapter is backed by that same
        // list.
        adapter?.setOnItemChildClickListener { _, _, position ->
            requireActivity().startActivity<TrendsVideoActiviity>(
                "data" to Gson().toJson(
                    mDatas[position]
                )
            )
        }
    }

    /**
     * The base setup runs first, then this screen's own empty text and image replace what it set.
     */
    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        tvEmpty.text = "暂时没有关注的主播动态"
        ivEmpty.setImageResource(R.mipmap.kong2)
    }

    override fun loadData(page: Int) {
        presenter.setType(0).followVideo(params)
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val resp = Gson().fromJson<Trends>(json, Trends::class.java)
        // Page 1 replaces earlier results; any other page adds to them.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(resp.dynamic)
        // Only this reply's entries are passed, not the whole accumulated list.
        loadData(resp.dynamic)
        LogUtils.e("trends.dynamic====" + resp.dynamic.size)
    }


    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
