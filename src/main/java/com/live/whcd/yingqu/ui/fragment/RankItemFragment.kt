/*
 * Shows one ranking list. It asks the presenter for the entries for its state and type, puts the
 * first one to three entries into the three top slots, and puts any fourth and later entries into
 * the RecyclerView. Each follow request goes through the same presenter with a tag passed to
 * setType. onReceive(data, type) reads that tag to hide the matching top-slot button or mark the
 * list row as followed. State 2 is the only value that shows follow buttons and wires row follows;
 * any other state shows a read-only list. An empty or missing list posts a SHOW_EMPTY event with
 * true, and any other reply posts it with false.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View

import com.blankj.utilcode.util.LogUtils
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

import kotlinx.android.synthetic.main.fragment_rank.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class RankItemFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(state: Int, type: Int) : this() {
        arguments = Bundle().apply { putInt("state", state); putInt("type", type) }
    }
    /**
     * Both values come from the arguments bundle filled by the two-argument constructor, and they
     * are read again on every access.
     */
    val state: Int by BindLoader("state")
    val type: Int by BindLoader("type")
    /**
     * Backs the field rankAdapter and is filled only in the state 2 branch of onReceive(data).
     * Rows are then changed in place and announced with notify calls instead of building a new
     * adapter.
     */
    val mDatas: ArrayList<RankInfo> by lazy { arrayListOf<RankInfo>() }
    val rankAdapter = RankAdapter(mDatas, true)
    /**
     * Tag for a follow made from a list row. The top three use their button view ids as tags
     * instead, and onReceive(data, type) tells the two apart by this value.
     */
    val TYPE_FOLLOW = 3
    override fun getLayoutResId(): Int = R.layout.fragment_rank
    /**
     * Decides once which controls the top three slots show. Later code only hides follow buttons
     * or changes their background, so outside state 2 they stay hidden as set here.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        if (state == 2) {
            userLv.setVisible(false)
            userLv2.setVisible(false)
            userLv3.setVisible(false)
            btnFollow.setVisible(true)
            btnFollow2.setVisible(true)
            btnFollow3.setVisible(true)

        } else {
            btnFollow.setVisible(false)
            btnFollow2.setVisible(false)
            btnFollow3.setVisible(false)
        }
        // The RecyclerView needs a layout manager before the adapter set in onReceive(data) can
        // lay out any rows.
        setLinearLayoutManagerVertical(recyclerView)
    }

    /**
     * Left empty: the whole ranking is requested in loadPageData without a page number.
     */
    override fun loadData(page: Int) {
    }

    override fun loadPageData() {
        super.loadPageData()
        // Tag 0 matches none of the follow tags checked in onReceive(data, type).
        presenter.setType(0).rankList(state, type)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is serialised back to JSON and parsed again to turn it into a Rank.
        var str = Gson().toJson(data.data)
        val rank = Gson().fromJson(str, Rank::class.java)
        // Gson leaves a field null when the JSON lacks it, so both null and an empty list take the
        // empty branch at the end.
        if (!rank.list.isNullOrEmpty()) {
            // Exactly one branch runs, chosen by size. With 5 entries this one fills slots 3, 2
            // and 1 from indexes 2, 1 and 0, and the list below gets indexes 3 and 4. With 2
            // entries only the next branch runs, and slot 3 is left as it was.
            if (rank.list.size >= 3) {
                val user3 = rank.list[2]
                // An entry marked invisible gets the fixed placeholder image and name. No click
                // listener is attached, so its profile cannot be opened from here.
                if (user3.isInvisible == 1) {
                    ivHead3.setImageResource(R.mipmap.tx_shenmiren)
                    tvName3.text = "神秘人"
                } else {

                    ivHead3.apply {
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user3.userId)
                        }
                        loadUrl(user3.portrait)
                    }

                    tvName3.text = user3.nickName
                }
                userLv3.setUserLevel(user3.userLv)
                // The diamond count is turned into text and given a fixed suffix.
                tvDiam3.text = "" + user3.diamondNum + "钻石"
                ll3.setVisible(true)
                LogUtils.e("显示3")
                val user2 = rank.list[1]
                if (user2.isInvisible == 1) {
                    ivHead2.setImageResource(R.mipmap.tx_shenmiren)
                    tvName2.text = "神秘人"
                } else {
                    ivHead2.loadUrl(user2.portrait)
                    ivHead2.apply {
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user2.userId)
                        }
                    }

                    tvName2.apply {
                        text = user2.nickName
                    }
                }
                tvDiam2.text = "" + user2.diamondNum + "钻石"

                userLv2.setUserLevel(user2.userLv)
                ll2.setVisible(true)
                LogUtils.e("显示2")

                val user1 = rank.list[0]

                if (user1.isInvisible == 1) {
                    ivHead.setImageResource(R.mipmap.tx_shenmiren)
                    tvName.text = "神秘人"
                } else {
                    ivHead.loadUrl(user1.portrait)
                    ivHead.apply {
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user1.userId)
                        }
                    }


                    tvName.text = user1.nickName
                }
                tvDiam.text = "" + user1.diamondNum + "钻石"
                userLv.setUserLevel(user1.userLv)
                ll1.setVisible(true)
                LogUtils.e("显示1")

                // Setting the background does not make the button visible. Whether a non-fan's
                // button shows still depends on initView.
                if (user3.isFans == 1) {
                    btnFollow3.setVisible(false)
                } else {
                    btnFollow3.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                if (user2.isFans == 1) {
                    btnFollow2.setVisible(false)
                } else {
                    btnFollow2.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                if (user1.isFans == 1) {
                    btnFollow.setVisible(false)
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                btnFollow3.onClickDelay {
                    // isFans is the value captured when this reply was bound. After a follow
                    // succeeds, the button is hidden in onReceive(data, type) rather than this flag
                    // being changed.
                    if (user3.isFans == 1) {
                        return@onClickDelay
                    }
                    // Tagging the request with the button's own view id lets the reply hide
                    // exactly this button.
                    presenter.setType(R.id.btnFollow3).follow(user3.userId)
                }
                btnFollow2.onClickDelay {
                    if (user2.isFans == 1) {
                        return@onClickDelay
                    }
                    presenter.setType(R.id.btnFollow2).follow(user2.userId)
                }
                btnFollow.onClickDelay {
                    if (user1.isFans == 1) {
                        return@onClickDelay
                    }
                    presenter.setType(R.id.btnFollow).follow(user1.userId)
                }
            } else if (rank.list.size >= 2) {
                val user2 = rank.list[1]

                if (user2.isInvisible == 1) {
                    ivHead2.setImageResource(R.mipmap.tx_shenmiren)
                    tvName2.text = "神秘人"
                } else {
                    ivHead2.apply {
                        loadUrl(user2.portrait)
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user2.userId)
                        }
                    }

                    tvName2.text = user2.nickName
                }

                tvDiam2.text = "" + user2.diamondNum + "钻石"
                userLv2.setUserLevel(user2.userLv)
                ll2.setVisible(true)
                LogUtils.e("显示2")

                val user1 = rank.list[0]

                if (user1.isInvisible == 1) {
                    ivHead.setImageResource(R.mipmap.tx_shenmiren)
                    tvName.text = "神秘人"
                } else {


                    ivHead.apply {
                        loadUrl(user1.portrait)
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user1.userId)
                        }
                    }

                    tvName.text = user1.nickName
                }


                tvDiam.text = "" + user1.diamondNum + "钻石"

                userLv.setUserLevel(user1.userLv)
                ll1.setVisible(true)
                LogUtils.e("显示1")

                if (user2.isFans == 1) {
                    btnFollow2.setVisible(false)
                } else {
                    btnFollow2.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                if (user1.isFans == 1) {
                    btnFollow.setVisible(false)
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                btnFollow2.onClickDelay {
                    if (user2.isFans == 1) {
                        return@onClickDelay
                    }
                    presenter.setType(R.id.btnFollow2).follow(user2.userId)
                }
                btnFollow.onClickDelay {
                    if (user1.isFans == 1) {
                        return@onClickDelay
                    }
                    presenter.setType(R.id.btnFollow).follow(user1.userId)
                }
            } else if (rank.list.size >= 1) {
                val user1 = rank.list[0]
                if (user1.isInvisible == 1) {
                    ivHead.setImageResource(R.mipmap.tx_shenmiren)
                    tvName.text = "神秘人"
                } else {
                    ivHead.apply {
                        loadUrl(user1.portrait)
                        onClickDelay {
                            startActivity<PersionalHomeActivity>("userId" to user1.userId)
                        }
                    }
                    tvName.text = user1.nickName
                }
                tvDiam.text = "" + user1.diamondNum + "钻石"

                userLv.setUserLevel(user1.userLv)
                ll1.setVisible(true)
                LogUtils.e("显示1")

                if (user1.isFans == 1) {
                    btnFollow.setVisible(false)
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_white_layout_bg)
                }

                btnFollow.onClickDelay {
                    if (user1.isFans == 1) {
                        return@onClickDelay
                    }
                    presenter.setType(R.id.btnFollow).follow(user1.userId)
                }
            }
            // Only a fourth entry or more produces a list. With exactly 3 entries the RecyclerView
            // keeps whatever adapter it had before.
            if (rank.list.size > 3) {
                // Row position 0 here is rank.list[3]. The sublist uses the same order as the
                // reply.
                var list = rank.list.subList(3, rank.list.size)
                if (state == 2) {
                    mDatas.apply {
                        clear()
                        // The first notify tells the adapter the rows are gone before the new ones
                        // are added, and the second announces the refilled data.
                        rankAdapter.notifyDataSetChanged()
                        addAll(list)
                        rankAdapter.notifyDataSetChanged()
                    }
                    // The adapter and listener are set again on every reply. Setting the listener
                    // again replaces the previous one.
                    recyclerView.adapter = rankAdapter
                    rankAdapter.setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            R.id.item -> {
                                // A tap on an invisible row does nothing.
                                if (mDatas.get(position).isInvisible == 1) {
                                } else {
                                    startActivity<PersionalHomeActivity>("userId" to mDatas.get(position).userId)
                                }
                            }
                            R.id.btnFollow -> {//关注
                                // Only one pending row is remembered. If a second row is tapped
                                // before the first reply arrives, the reply updates the row tapped
                                // last.
                                mPosition = position
                                // list[position] is the same user as mDatas[position], because
                                // mDatas was just filled from list in the same order.
                                presenter.setType(TYPE_FOLLOW).follow(list[position].userId)
                            }
                        }
                    }
                } else {
                    // This local adapter hides the rankAdapter field. The field, which
                    // onReceive(data, type) refreshes, is not attached in this branch.
                    var rankAdapter = RankAdapter(list, false)
                    recyclerView.adapter = rankAdapter
                    rankAdapter.setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            R.id.item -> {
                                if (list.get(position).isInvisible == 1) {
                                } else {
                                    startActivity<PersionalHomeActivity>("userId" to list.get(position).userId)
                                }
                            }
                        }
                    }
                }
            }
            // Sent for any non-empty reply, even when no rows go into the RecyclerView.
            EventBus.getDefault().post(MessageEvent(false, MessageEvent.SHOW_EMPTY))
        } else {
            EventBus.getDefault().post(MessageEvent(true, MessageEvent.SHOW_EMPTY))
        }

    }

    /**
     * Stays null until a row's follow button is tapped. While it is null, a TYPE_FOLLOW reply
     * changes no row.
     */
    var mPosition: Int? = null
    /**
     * Handles follow replies. The type is the tag given to setType before the follow call:
     * TYPE_FOLLOW for a list row, or a top-slot button id.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        // The server message is shown for every reply, before the tag is checked.
        toast(data.msg)
        if (type == TYPE_FOLLOW) {
            mPosition?.apply {
                // Changes the row's model and redraws only that row, so the adapter can show the
                // followed state.
                mDatas.get(this).isFans = 1
                rankAdapter.notifyItemChanged(this)
            }
        } else if (type == R.id.btnFollow) {
            // The podium button is hidden rather than changed. That is also how its click handler
            // avoids a second follow for the rest of this reply's lifetime.
            btnFollow.setVisible(false)
        } else if (type == R.id.btnFollow2) {
            btnFollow2.setVisible(false)
        } else if (type == R.id.btnFollow3) {
            btnFollow3.setVisible(false)
        }
    }
}
