package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.ext.loadUrl

/**
 * Video trends, two per row: cover, title, poster and like count. The card is a child click.
 */
class TrendsVideoAdapter(data: MutableList<Dynamic>) : BaseQuickAdapter<Dynamic, BaseViewHolder>(R.layout.item_trends_video, data) {
    override fun convert(helper: BaseViewHolder, item: Dynamic) {
        val cover = helper.getView<ImageView>(R.id.ivCover)
        // 3:4 portrait covers, half the screen wide.
        cover.layoutParams.height = ScreenUtils.getScreenWidth() / 2 * 4 / 3
        cover.loadUrl(item.coverPic)
        helper.getView<ImageView>(R.id.ivHead).loadUrl(item.portrait)
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvName, item.userName)
                .setText(R.id.tvLike, item.goodNum.toString())
        helper.addOnClickListener(R.id.item)
    }
}
