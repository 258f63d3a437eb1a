/*
 * Shows the streamers the user follows in two lists filled from one response: a two-column grid of
 * those now live and a vertical list of those not live. initView binds each RecyclerView to its
 * adapter. loadData turns off pull-up loading and asks the presenter for the data. onReceive
 * parses the reply, resets both lists and the empty state on page 1, then appends the new entries.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Direct
import com.live.whcd.yingqu.bean.respone.FollowLive
import com.live.whcd.yingqu.bean.respone.NotDirect
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.FollowLiveAdapter
import com.live.whcd.yingqu.ui.adapter.FollowNotLiveAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FollowLiveFragment : BaseFragment() {

    /**
     * Each adapter wraps the same list instance this fragment fills, so the screen changes only by
     * editing mLiveDatas or mNotLiveDatas and then calling notifyDataSetChanged.
     */
    val liveAdapter by lazy { FollowLiveAdapter(mLiveDatas) }
    val notLiveAdapter by lazy { FollowNotLiveAdapter(mNotLiveDatas) }
    val mLiveDatas by lazy { ArrayList<Direct>() }
    val mNotLiveDatas by lazy { ArrayList<NotDirect>() }
    override fun getLayoutResId(): Int = R.layout.fragment_follow_live


    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(requireView().findViewById(R.id.rvLive),2)
        requireView().findViewById<RecyclerView>(R.id.rvLive).adapter = liveAdapter
        setLinearLayoutManagerVertical(requireView().findViewById(R.id.rvNotLive))
        requireView().findViewById<RecyclerView>(R.id.rvNotLive).adapter = notLiveAdapter
    }

    override fun loadData(page: Int) {
        // Pull-up loading is switched off before each request, so this screen offers no load-more
        // gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        presenter.setType(0).followLive(params)
    }

    override fun onReceive(data: BaseResponse) {
        // Writing data.data back to JSON and parsing it again turns the untyped payload into a
        // FollowLive.
        val json = Gson().toJson(data.data)
        val resp = Gson().fromJson<FollowLive>(json, FollowLive::class.java)
        // Only the first page clears old rows and decides between the empty panel and the data
        // panel; later pages just append.
        if (page == 1) {
            mLiveDatas.clear()
            mNotLiveDatas.clear()
            liveAdapter.notifyDataSetChanged()
            notLiveAdapter.notifyDataSetChanged()
            // The empty panel shows only when both lists are null or empty. For example, direct
            // empty with notDirect holding 3 entries shows the data panel.
            if (resp.direct.isNullOrEmpty() && resp.notDirect.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setVisible(true)
                requireView().findViewById<LinearLayout>(R.id.llData).setVisible(false)
                tvEmpty.text = "你还没有关注的主播，快去关注主播吧"
                ivEmpty.setImageResource(R.mipmap.follow_kong2)
            }else if (!resp.direct.isNullOrEmpty() || !resp.notDirect.isNullOrEmpty()){
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.llData).setVisible(true)
            }
        }

        // Appending runs for every page, after any page-1 reset.
        mLiveDatas.addAll(resp.direct)
        liveAdapter.notifyDataSetChanged()

        mNotLiveDatas.addAll(resp.notDirect)
        notLiveAdapter.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
