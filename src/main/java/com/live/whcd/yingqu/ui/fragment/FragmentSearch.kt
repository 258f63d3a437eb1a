/*
 * Shows search results for a term passed in the fragment's arguments and, when the first page of
 * results is empty, a two-column grid of recommended entries instead. loadData sends the query
 * through the presenter with type 0. The one-argument onReceive parses the reply into mDatas, and
 * on an empty first page it requests recommendations with type 1. The two-argument onReceive
 * parses a HomePage reply into mPopularDatas. Each list backs its adapter, so it is cleared and
 * refilled in place and the adapter is then notified.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.HomePage
import com.live.whcd.yingqu.bean.respone.Info
import com.live.whcd.yingqu.bean.respone.Popular
import com.live.whcd.yingqu.bean.respone.Search
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.LiveActivity
import com.live.whcd.yingqu.ui.activity.LiveVideoActiviity
import com.live.whcd.yingqu.ui.activity.PersionalHomeActivity
import com.live.whcd.yingqu.ui.adapter.HomeAdapter
import com.live.whcd.yingqu.ui.adapter.SearchAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

import org.jetbrains.anko.startActivity

class FragmentSearch : BaseFragment() {

    /**
     * Read from the "search" argument in initView; while it is null, loadData sends no request.
     */
    var search: String? = null
    /**
     * Bound to mPopularDatas, so that list must be changed in place, never reassigned, for the
     * grid to reflect it.
     */
    val popAdapter by lazy {
        HomeAdapter(mPopularDatas)
    }
    val mDatas: ArrayList<Info> by lazy { arrayListOf<Info>() }
    private val mPopularDatas: ArrayList<Popular> by lazy { arrayListOf<Popular>() }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLinearLayoutManagerVertical()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration()
        requireView().findViewById<RecyclerView>(R.id.rvPop)
            .setGridLayoutManager(2)

        requireView().findViewById<RecyclerView>(R.id.rvPop).addItemDecoration()
        // Without arguments, search stays null and nothing is ever searched.
        arguments?.also {
            search = it.getString("search")
        }

        adapter = SearchAdapter(mDatas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A result with isLive 1 opens the live room by anchorId; any other value opens the user's
        // home page by userId.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (mDatas[position].isLive == 1) {
                requireActivity().startActivity<LiveActivity>("anchorId" to mDatas[position].anchorId)
            } else {
                requireActivity().startActivity<PersionalHomeActivity>("userId" to mDatas[position].userId)

            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvPop).adapter = popAdapter
        // A live entry opens LiveActivity and any other value opens LiveVideoActiviity, both keyed
        // by anchorId.
        popAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mPopularDatas[position].isLive == 1)
                requireActivity().startActivity<LiveActivity>("anchorId" to mPopularDatas[position].anchorId)
            else
                requireActivity().startActivity<LiveVideoActiviity>("anchorId" to mPopularDatas[position].anchorId)

        }
    }

    override fun loadData(page: Int) {
        search?.let {
            presenter.setType(0).search(it, params)
        }

    }

    override fun setEmptyView(tvEmpty: TextView, ivEmpty: ImageView) {
        super.setEmptyView(tvEmpty, ivEmpty)
        // The base empty text and image are hidden because this screen uses its own llEmpty
        // layout.
        tvEmpty.setVisible(false)
        ivEmpty.setVisible(false)

    }

    override fun onReceive(data: BaseResponse) {
        // The untyped data is turned back into JSON so Gson can rebuild it as a Search.
        val json = Gson().toJson(data.data)
        val mEntity = Gson().fromJson(
            json,
            Search::class.java
        )
        // A first page replaces the old results, so a new query never appends to a previous one.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }

        mDatas.addAll(mEntity.info)
        loadData(mEntity.info)
        // Only a first page can trigger the fallback; an empty later page just ends the list.
        if (page == 1) {
            // No search results: show the empty layout and load recommendations instead
            if (mDatas.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setVisible(true)
                presenter.setType(1).recommend()
            }
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        val mEntity = Gson().fromJson(
            json,
            HomePage::class.java
        )
        // On page 1, a reply with 4 popular entries leaves exactly 4 in the grid.
        if (page == 1) {
            mPopularDatas.clear()
            popAdapter.notifyDataSetChanged()
        }
        mPopularDatas.addAll(mEntity.popular)
        popAdapter.notifyDataSetChanged()

    }

    override fun getLayoutResId() = R.layout.fragment_search
}
