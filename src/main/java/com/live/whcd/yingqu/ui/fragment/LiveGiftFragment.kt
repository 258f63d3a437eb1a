/*
 * Shows a four-column grid of gifts passed in through the fragment arguments, and records the one
 * the user taps. initView copies the argument list into mGift, the list the adapter was built
 * over. Each tap marks the adapter's selection and stores that gift in App.mGift, where other code
 * can read it.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.LiveGiftAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class LiveGiftFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(gifts: List<LiveGift>) : this() {
        arguments = Bundle().apply { putSerializable("gifts", ArrayList(gifts)) }
    }
    // Uses the same "gifts" key that the secondary constructor writes into the arguments.
    val gifts: List<LiveGift> by BindLoader("gifts")

    val mGift by lazy { arrayListOf<LiveGift>() }
    // Built when the fragment is constructed, which also creates the lazy mGift, so the adapter
    // and initView share one list instance.
    val giftAdapter = LiveGiftAdapter(mGift)

    override fun getLayoutResId() = R.layout.fragment_recyclerview

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        setGridLayoutManager(recyclerView,4)
        // Clearing before addAll keeps a second initView call from showing each gift twice.
        mGift.clear()
        mGift.addAll(gifts)
        recyclerView.apply {
            setGridLayoutManager(this,4)
            adapter = giftAdapter.apply {
                setOnItemChildClickListener { adapter, view, position ->
                    giftAdapter.selectPosition = position
                    // A full refresh lets the cell that was selected before redraw as well as the
                    // new one.
                    giftAdapter.notifyDataSetChanged()
                    // For example, tapping the third cell gives position 2, so App.mGift becomes
                    // mGift[2].
                    App.mGift = this@LiveGiftFragment.mGift[position]
                }
            }
        }
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
