/*
 * Shows a user's profile details. The user object comes in through the secondary constructor, is
 * stored in the arguments bundle under "user", and is read back through the BindLoader delegate
 * using the same key. initView fills the text views from that object and shows the fans button
 * only for users with an anchor id. That button opens FansGiftRankActivity for the user.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View

import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.PersionalData
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.FansGiftRankActivity
import com.live.whcd.yingqu.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_persional_infos.view.*

import org.jetbrains.anko.startActivity

class PersionalInfosFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(user: PersionalData) : this() {
        arguments = Bundle().apply { putSerializable("user", user) }
    }
    val user: PersionalData by BindLoader("user")
    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        // The fans button appears only when anchorId is neither null nor empty, and it is hidden
        // otherwise.
        if (!user.anchorId.isNullOrEmpty()) view!!.btnFans.setVisible(true) else view!!.btnFans.setVisible(false)
        view!!.tvId.text = user.userUid
        view!!.tvAge.text = user.info.age.toString()
        // Codes 1 to 5 each map to their own label, and any other code falls back to the same
        // label as code 1.
        view!!.tvFeel.text = when (user.info.emotionalState) {
            1 -> "保密"
            2 -> "单身"
            3 -> "恋爱中"
            4 -> "已婚"
            5 -> "同性"
            else -> "保密"
        }
        // A null or empty hometown and a null or empty profession both show the same placeholder
        // text.
        view!!.tvHome.text = if (user.info.hometown.isNullOrEmpty()) "暂无" else user.info.hometown
        view!!.tvOccu.text = if (user.info.profession.isNullOrEmpty()) "暂无" else user.info.profession
        view!!.btnFans.onClickDelay {
            requireActivity().startActivity<FansGiftRankActivity>("userId" to user.userId)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_persional_infos
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
