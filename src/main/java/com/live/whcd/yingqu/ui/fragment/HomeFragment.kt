/*
 * Builds the home screen: on setup it asks the presenter for banner data, sets up a two-column
 * grid of popular entries and links the search, message, rank and item clicks to activity
 * launches. Banner replies arrive in the one-argument onReceive, which gathers picture URLs and
 * starts the carousel. List replies arrive in the two-argument onReceive after loadData tags the
 * request with HOME_DATA. The grid adapter shares mDatas, so clearing or appending it changes what
 * is shown.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.BannerData
import com.live.whcd.yingqu.bean.respone.HomePage
import com.live.whcd.yingqu.bean.respone.Popular
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ext.toWebActivity
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.LiveActivity
import com.live.whcd.yingqu.ui.activity.LiveVideoActiviity
import com.live.whcd.yingqu.ui.activity.MessageCenterActivity
import com.live.whcd.yingqu.ui.activity.RankActivity
import com.live.whcd.yingqu.ui.activity.SearchActivity
import com.live.whcd.yingqu.ui.adapter.HomeAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.GlideImageLoader
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeFragment : BaseFragment() {
    private val images = arrayListOf<String>()
    /**
     * Passed to presenter.setType before popularLive is called in loadData.
     */
    val HOME_DATA = 1
    /**
     * Backing list handed to HomeAdapter; click handlers index it by position, so it must match
     * the adapter's contents.
     */
    val mDatas by lazy { arrayListOf<Popular>() }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        presenter.getBanner()
        recyclerView.setGridLayoutManager(2)
        adapter = HomeAdapter(mDatas)

        recyclerView.adapter = adapter//适配器
        tvSearch.onClick {
            requireActivity().startActivity<SearchActivity>()
        }
        //消息中心
        btnMessage.onClickDelay {
            requireActivity().startActivity<MessageCenterActivity>()
        }

        // An isLive of 1 opens LiveActivity; any other value opens LiveVideoActiviity, both with
        // the entry's anchorId.
        adapter?.setOnItemClickListener { adapter, view, i ->
            if (mDatas[i].isLive == 1) {
                requireActivity().startActivity<LiveActivity>("anchorId" to mDatas[i].anchorId)
            } else {
                requireActivity().startActivity<LiveVideoActiviity>("anchorId" to mDatas[i].anchorId)
            }
        }
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            if (mDatas[i].isLive == 1) {
                requireActivity().startActivity<LiveActivity>("anchorId" to mDatas[i].anchorId)
            } else {
                requireActivity().startActivity<LiveVideoActiviity>("anchorId" to mDatas[i].anchorId)
            }
        }
        btnRank.onClickDelay {
            requireActivity().startActivity<RankActivity>()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The unread dot is refreshed only when the fragment becomes visible; while hidden it
        // keeps its last state.
        if (!hidden) {
            if (App.hasUnRead) {
                viewDot.setVisible(true)
            } else
                viewDot.setVisible(false)
        }
    }

    override fun loadData(page: Int) {
        presenter.setType(HOME_DATA).popularLive(params)
    }

    override fun onReceive(data: BaseResponse) {
        // Serialising data.data back to JSON and parsing it turns the untyped payload into
        // BannerData.
        val bannerData = Gson().fromJson(Gson().toJson(data.data), BannerData::class.java)
        // images is not cleared here, so each banner reply adds to the pictures already held.
        bannerData?.banner?.forEach {
            images.add(it.pic)
        }
        banner.run {//设置样式
            setImages(images)
                    .setIndicatorGravity(6)
                    //设置图片加载器
                    .setImageLoader(GlideImageLoader())
                    //banner设置方法结束开始轮播

                    .start()
        }
        banner.setOnBannerListener {
            // it is the clicked banner position, used to index the same banner list the pictures
            // came from.
            val bannerBean = bannerData!!.banner!![it]
            if (bannerBean.relationUrl.isNullOrEmpty())
                return@setOnBannerListener
            when (bannerBean.relationPage) { //1是进入直播 2是进入h5页面
                1 -> requireActivity().startActivity<LiveActivity>("anchorId" to bannerBean.relationUrl)
                2 -> toWebActivity(bannerBean.relationUrl)
            }
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val homePage = Gson().fromJson(Gson().toJson(data.data), HomePage::class.java)
        // Page 1 is a fresh load, so old items are dropped and the adapter notified before new
        // ones are appended; later pages only append.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(homePage.popular)
        loadData(homePage.popular)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home


}
