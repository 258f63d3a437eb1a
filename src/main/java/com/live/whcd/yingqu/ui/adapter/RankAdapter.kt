/*
 * Binds ranking rows, showing the rank number, diamonds, avatar and nickname, and a live marker.
 * Each row also shows either a follow button or a level badge, depending on isShowFollow.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.RankInfo
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ui.widget.UserLevelView

class RankAdapter(data: List<RankInfo>, val isShowFollow: Boolean = true) : BaseQuickAdapter<RankInfo, BaseViewHolder>(R.layout.item_rank, data) {

    /**
     * layoutPosition 0 is shown as rank 4, position 1 as rank 5, and so on.
     */
    override fun convert(helper: BaseViewHolder, item: RankInfo) {
        // the first three ranks are shown outside the list
        helper.setText(R.id.tvNum, (helper.layoutPosition + 4).toString())
                .setText(R.id.txtPrice, "${item.diamondNum}钻石")
        val icon = helper.getView<ImageView>(R.id.iv_icon)
        val userLevel = helper.getView<UserLevelView>(R.id.userLevel)
        userLevel.setUserLevel(item.userLv)
        val btnFollow = helper.getView<TextView>(R.id.btnFollow)
        val nickname = helper.getView<TextView>(R.id.tvName)
        // When isInvisible is 1, the real portrait and nickname are replaced by a fixed
        // placeholder image and name; any other value shows the user's own.
        if (item.isInvisible == 1) {
            icon.setImageResource(R.mipmap.tx_shenmiren)
            nickname.text = "神秘人"
        } else {
            icon.loadUrl(item.portrait)
            nickname.text = item.nickName
        }
        if (item.isLive == 1) {
            helper.getView<View>(R.id.ivLiving).setVisible(true)
        } else{
            helper.getView<View>(R.id.ivLiving).setVisible(false)
        }
        // With isShowFollow true, the level badge is hidden and the button appears only when
        // isFans is not 1. With it false, the button is hidden and the badge keeps its layout
        // visibility, because this method never shows it.
        btnFollow.setVisible(isShowFollow)
        if (isShowFollow) {
            userLevel.setVisible(false)
            if (item.isFans == 1) {
                btnFollow.setVisible(false)
            } else {
                btnFollow.setVisible(true)
            }
        }

        // Both the button and the whole row report to the item-child click listener, so the
        // handler has to tell them apart by view id.
        helper.addOnClickListener(R.id.btnFollow)
                .addOnClickListener(R.id.item)
    }
}
