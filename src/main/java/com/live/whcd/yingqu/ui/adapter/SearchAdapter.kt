/*
 * Fills a searched-user row with avatar, name, signature, level badge and a live marker.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Info
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ui.widget.UserLevelView

/**
 * One searched user per row; the whole row is the item click.
 */
class SearchAdapter(data: MutableList<Info>) : BaseQuickAdapter<Info, BaseViewHolder>(R.layout.item_search, data) {
    override fun convert(helper: BaseViewHolder, item: Info) {
        helper.getView<ImageView>(R.id.ivHead).loadUrl(item.portrait)
        helper.setText(R.id.tvName, item.nickName)
                .setText(R.id.tvSignature, item.signature)
        helper.getView<UserLevelView>(R.id.userLevel).setUserLevel(item.userLv)
        // The live marker shows only when isLive is exactly 1. Rows are recycled, so the marker is
        // set both ways on every bind.
        helper.getView<View>(R.id.tvLive).setVisible(item.isLive == 1)
    }
}
