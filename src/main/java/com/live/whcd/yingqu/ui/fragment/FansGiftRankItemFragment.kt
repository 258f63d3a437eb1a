/*
 * Shows a gift rank of a user's fans: the first three entries fill three podium slots and any
 * further entries fill a recycler list. loadPageData asks the presenter for the rank of userId
 * under state, and onReceive(data) turns the reply into a Rank, fills the slots, builds the list
 * and posts an EventBus flag saying whether the rank is empty. Follow taps go back to the
 * presenter tagged with a type, and onReceive(data, type) uses that tag either to hide the
 * matching podium button or to mark the tapped list row. mDatas, rankAdapter and mPosition link
 * those two callbacks only when state is 2.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Rank
import com.live.whcd.yingqu.bean.respone.RankInfo
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.PersionalHomeActivity
import com.live.whcd.yingqu.ui.adapter.RankAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_rank.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

class FansGiftRankItemFragment() :
    BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(state: Int, userId: String) : this() {
        arguments = Bundle().apply { putInt("state", state); putString("userId", userId) }
    }
    /**
     * Both values are read back from the arguments under the same keys the secondary constructor
     * writes, so those arguments must be set before either property is read.
     */
    val state: Int by BindLoader("state")
    val userId: String by BindLoader("userId")
    /**
     * Backing list of the shared rankAdapter; it is filled only in the state 2 branch of
     * onReceive(data) and is indexed there by row position.
     */
    val mDatas: ArrayList<RankInfo> by lazy { ArrayList<RankInfo>() }
    /**
     * Built when the fragment object is created, which also creates mDatas. onReceive(data, type)
     * notifies this instance, so the state 2 list must be shown through it.
     */
    val rankAdapter: RankAdapter = RankAdapter(mDatas, true)
    /**
     * Row tapped for follow in the state 2 list, kept until the follow reply arrives. A second tap
     * before then replaces it, and nothing resets it to null.
     */
    var mPosition: Int? = null
    /**
     * Type tag for list-row follows. Podium follows use the buttons' view ids as tags instead, and
     * the rank request uses 0.
     */
    val TYPE_FOLLOW = 3

    /**
     * Level views and follow buttons start shown; onReceive(data) later hides the follow button of
     * any podium user with isFans == 1.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        requireView().userLv.setVisible(true)
        requireView().userLv2.setVisible(true)
        requireView().userLv3.setVisible(true)

        requireView().btnFollow.setVisible(true)
        requireView().btnFollow2.setVisible(true)
        requireView().btnFollow3.setVisible(true)
        requireView().recyclerView.setLinearLayoutManagerVertical()
    }

    override fun loadData(page: Int) {

    }

    override fun loadPageData() {
        super.loadPageData()
        // Tag 0 is not one of the follow tags that onReceive(data, type) checks.
        presenter.setType(0).fansGift(userId, state)
    }

    override fun onReceive(data: BaseResponse) {
       // Serialises data.data back to JSON and parses it as Rank, so whatever form the response
       // body came in ends up as a typed Rank.
       var rank = Gson().fromJson(Gson().toJson(data.data), Rank::class.java)
        // A null or empty list posts SHOW_EMPTY with true and returns before the slots are reset,
        // so the slots and list from a previous load stay as they were.
        if (rank.list.isNullOrEmpty()){
            EventBus.getDefault().post(MessageEvent(true,MessageEvent.SHOW_EMPTY))
            return
        }
        // Slots from an earlier load start hidden again, as in the layout, so fewer users leave the
        // rest empty.
        listOf(requireView().ll1, requireView().ll2, requireView().ll3).forEach { it.visibility = View.INVISIBLE }
        // Branches by size: 3 or more fill slots 3, 2 and 1 from indices 2, 1 and 0; exactly 2
        // fill slots 2 and 1; exactly 1 fills slot 1. For a list of 5, indices 0 to 2 go to the
        // podium and indices 3 and 4 go to the list below.
        if (rank.list.size >= 3) {
            rank.list.get(2)?.let { user3 ->
                requireView().ivHead3.loadUrl(user3.portrait)
                requireView().ivHead3.onClickDelay {
                    // Like the list rows, an invisible user opens no home page.
                    if (user3.isInvisible == 1) return@onClickDelay
                    requireActivity().startActivity<PersionalHomeActivity>("userId" to user3.userId)
                }
                requireView().tvName3.text = user3.nickName
                requireView().userLv3.setUserLevel(user3.userLv)
                requireView().tvDiam3.text = "${user3.diamondNum}钻石"
                requireView().ll3.setVisible(true)
                LogUtils.e("显示3")

                rank.list.get(1)?.let { user2 ->
                    requireView().ivHead2.loadUrl(user2.portrait)
                    requireView().ivHead2.onClickDelay {
                        if (user2.isInvisible == 1) return@onClickDelay
                        requireActivity().startActivity<PersionalHomeActivity>("userId" to user2.userId)
                    }
                    requireView().tvName2.text = user2.nickName
                    requireView().tvDiam2.text = "${user2.diamondNum}钻石"
                    requireView().userLv2.setUserLevel(user2.userLv)
                    requireView().ll2.setVisible(true)
                    LogUtils.e("显示2")

                    rank.list.get(0)?.let { user1 ->
                        requireView().ivHead.loadUrl(user1.portrait)
                        requireView().ivHead.onClickDelay {
                            if (user1.isInvisible == 1) return@onClickDelay
                            requireActivity().startActivity<PersionalHomeActivity>("userId" to user1.userId)
                        }
                        requireView().tvName.text = user1.nickName
                        requireView().tvDiam.text = "${user1.diamondNum}钻石"
                        requireView().userLv.setUserLevel(user1.userLv)
                        requireView().ll1.setVisible(true)
                        LogUtils.e("显示1")
                        // Follow buttons are set up in the innermost block, where all three users
                        // are in scope. An already followed user's button is hidden, and the
                        // others get the white background.
                        if (user3.isFans == 1) {
                            requireView().btnFollow3.setVisible(false)
                        } else {
                            requireView().btnFollow3.setBackgroundResource(R.drawable.shape_white_layout_bg)
                        }
                        if (user2.isFans == 1) {
                            requireView().btnFollow2.setVisible(false)
                        } else {
                            requireView().btnFollow2.setBackgroundResource(R.drawable.shape_white_layout_bg)
                        }
                        if (user1.isFans == 1) {
                            requireView().btnFollow.setVisible(false)
                        } else {
                            requireView().btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                        }
                        // isFans is read at tap time from the captured user. The tag passed to
                        // setType is the value onReceive(data, type) compares to decide which
                        // podium button to hide.
                        requireView().btnFollow3.onClickDelay {
                            if (user3.isFans == 1)
                                return@onClickDelay
                            presenter.setType(R.id.btnFollow3).follow(user3.userId)
                        }
                        requireView().btnFollow2.onClickDelay {
                            if (user2.isFans == 1)
                                return@onClickDelay
                            presenter.setType(R.id.btnFollow2).follow(user2.userId)
                        }
                        requireView().btnFollow.onClickDelay {
                            if (user1.isFans == 1)
                                return@onClickDelay
                            presenter.setType(R.id.btnFollow).follow(user1.userId)
                        }
                    }
                }
            }

        } else if (rank.list.size >= 2) {
            rank.list.get(1)?.let { user2 ->
                requireView().ivHead2.loadUrl(user2.portrait)
                requireView().ivHead2.onClickDelay {
                    if (user2.isInvisible == 1) return@onClickDelay
                    requireActivity().startActivity<PersionalHomeActivity>("userId" to user2.userId)
                }
                requireView().tvName2.text = user2.nickName
                requireView().tvDiam2.text = "${user2.diamondNum}钻石"
                requireView().userLv2.setUserLevel(user2.userLv)
                requireView().ll2.setVisible(true)
                LogUtils.e("显示2")

                rank.list.get(0)?.let { user1 ->
                    requireView().ivHead.loadUrl(user1.portrait)
                    requireView().ivHead.onClickDelay {
                        if (user1.isInvisible == 1) return@onClickDelay
                        requireActivity().startActivity<PersionalHomeActivity>("userId" to user1.userId)
                    }
                    requireView().tvName.text = user1.nickName
                    requireView().tvDiam.text = "${user1.diamondNum}钻石"
                    requireView().userLv.setUserLevel(user1.userLv)
                    requireView().ll1.setVisible(true)
                    LogUtils.e("显示1")

                    if (user2.isFans == 1) {
                        requireView().btnFollow2.setVisible(false)
                    } else {
                        requireView().btnFollow2.setBackgroundResource(R.drawable.shape_white_layout_bg)
                    }
                    if (user1.isFans == 1) {
                        requireView().btnFollow.setVisible(false)
                    } else {
                        requireView().btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                    }
                    requireView().btnFollow2.onClickDelay {
                        if (user2.isFans == 1)
                            return@onClickDelay
                        presenter.setType(R.id.btnFollow2).follow(user2.userId)
                    }
                    requireView().btnFollow.onClickDelay {
                        if (user1.isFans == 1)
                            return@onClickDelay
                        presenter.setType(R.id.btnFollow).follow(user1.userId)
                    }
                }
            }
        } else if (rank.list.size >= 1) {
            rank.list.get(0)?.let { user1 ->
                requireView().ivHead.loadUrl(user1.portrait)
                requireView().ivHead.onClickDelay {
                    if (user1.isInvisible == 1) return@onClickDelay
                    requireActivity().startActivity<PersionalHomeActivity>("userId" to user1.userId)
                }
                requireView().tvName.text = user1.nickName
                requireView().tvDiam.text = "${user1.diamondNum}钻石"
                requireView().userLv.setUserLevel(user1.userLv)
                requireView().ll1.setVisible(true)
                LogUtils.e("显示1")

                if (user1.isFans == 1) {
                    requireView().btnFollow.setVisible(false)
                } else {
                    requireView().btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }
                requireView().btnFollow.onClickDelay {
                    if (user1.isFans == 1)
                        return@onClickDelay
                    presenter.setType(R.id.btnFollow).follow(user1.userId)
                }
            }
        }

        // Entries from index 3 on go to the recycler. subList is a view of rank.list, so list
        // position 0 is rank index 3. With 3 or fewer entries the recycler's adapter is left
        // unchanged.
        if (rank.list.size > 3) {
                        var list = rank.list.subList(3, rank.list.size)

            // Only state 2 uses the shared rankAdapter with follow taps wired up; other states get
            // a fresh adapter that handles item taps only.
            if (state == 2) {
                // Refills the same mDatas instance rather than reassigning it, because the field
                // rankAdapter was built on mDatas and onReceive(data, type) indexes into it.
                mDatas.clear()
                rankAdapter.notifyDataSetChanged()
                mDatas.addAll(list)
                rankAdapter.notifyDataSetChanged()
                requireView().recyclerView.adapter = rankAdapter
                // Registered again on each reply, so the captured list is always the one from the
                // latest load.
                rankAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        when(view.id){
                            R.id.item->{
                                if(mDatas[position].isInvisible ==1){
                                    return
                                }
                                requireActivity().startActivity<PersionalHomeActivity>("userId" to mDatas[position].userId)

                            }
                            R.id.btnFollow-> {
                                // Stored before the request so that the follow reply can update
                                // this row.
                                mPosition = position
                                // list and mDatas hold the same entries in the same order
                                // here, so the position maps to the same user in both.
                                presenter.setType(TYPE_FOLLOW).follow(list[position].userId)
                            }

                        }

                    }
                })
            } else
                 {
                     // A local adapter over list that is separate from the field rankAdapter, so
                     // onReceive(data, type) never changes these rows.
                     var rankAdapter = RankAdapter(list, true)
                requireView().recyclerView.adapter = rankAdapter
                rankAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        when(view.id){
                            R.id.item->{
                                if(list[position].isInvisible ==1){
                                    return
                                }
                                    requireActivity().startActivity<PersionalHomeActivity>("userId" to list[position].userId)

                            }

                        }

                    }
                })
            }


        }
        // Reached for any non-empty list; it posts false where the empty case posts true.
        EventBus.getDefault().post(MessageEvent(false,MessageEvent.SHOW_EMPTY))
    }

    /**
     * 关注图标变化逻辑
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        // Shows the server message for every reply routed here; msg must not be null, because !!
        // throws on null.
        toast(data.msg!!)
        // TYPE_FOLLOW marks the row saved in mPosition as followed and redraws only that row. The
        // view-id tags hide the matching podium button, and any other tag only shows the toast.
        if (type == TYPE_FOLLOW) {
            mPosition?.let {
                mDatas[it].isFans = 1
                rankAdapter.notifyItemChanged(it)
            }

        } else if (type == R.id.btnFollow) {
            requireView().btnFollow.setVisible(false)

        } else if (type == R.id.btnFollow2) {
            requireView().btnFollow2.setVisible(false)
        } else if (type == R.id.btnFollow3) {
            requireView().btnFollow3.setVisible(false)
        }
    }

    /**
     * This layout holds the podium slots, follow buttons and recyclerView that the methods above
     * reach through requireView().
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_rank
    }
}
