/*
 * Binds each Popular entry to a home-list card with title, view count and nickname text, live and
 * recommend badges, and a cover image sized from the screen width. Each bind builds new layout
 * params for the cover and the card. Margins set for one position therefore never carry over when
 * a recycled holder is rebound at another position. Taps on the card reach the adapter's
 * item-child click listener.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Popular
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

class HomeAdapter(data: List<Popular>) : BaseQuickAdapter<Popular,BaseViewHolder>(R.layout.item_home_live_item,data){

    override fun convert(helper: BaseViewHolder, item: Popular) {

            helper.setText(R.id.tvTitle,item.title)
                    .setText(R.id.tvLookNum,item.lookNum)
                    .setText(R.id.tvName,item.nickName)

            val image = helper.getView<ImageView>(R.id.image)
            val tvLive = helper.getView<View>(R.id.tvLive)
            val ivRecommend = helper.getView<View>(R.id.ivRecommend)

            // Only the value 1 shows the badge; any other value hides it, which also clears a
            // badge left on a recycled holder.
            if (item.isLive == 1){
                tvLive.setVisible(true)
            }else {
                tvLive.setVisible(false)
            }


            if (item.isRecommend == 1){
                ivRecommend.setVisible(true)
            }else {
                ivRecommend.setVisible(false)
            }

            image.loadUrl(item.coverPic)
            val screenWidth = ScreenUtils.getScreenWidth()
            // The cover is half the screen wide and screenWidth / 1.8 tall, truncated: a 1080px
            // screen gives a 540 by 600 px cover.
            val coverHeight = (screenWidth / 1.8).toInt()
            val layoutParams = RelativeLayout.LayoutParams(screenWidth / 2, coverHeight)
            image.layoutParams = layoutParams


            val itemLayout = helper.getView<LinearLayout>(R.id.item)
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            val padding = ConvertUtils.dp2px(10f)
            // Even positions get a 5dp right margin and odd ones a 5dp left margin, so an even
            // item beside the following odd item leaves 10dp between them.
            when (helper.layoutPosition % 2) {
                0 -> params.rightMargin = padding / 2
                1 -> params.leftMargin = padding / 2
            }

            params.topMargin = padding
            params.bottomMargin = padding
            itemLayout.layoutParams = params

            helper.addOnClickListener(R.id.item)
    }


}
