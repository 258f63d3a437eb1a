/*
 * Binds followed live rooms into cards showing title, viewer count, host name and cover image. The
 * live badge shows only when isLive is 1, and the recommend icon is always hidden. Cover size
 * comes from the screen width, horizontal margins alternate by position parity, and taps on the
 * whole card go to the adapter's item-child click listener.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Direct
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

class FollowLiveAdapter(data: MutableList<Direct>) : BaseQuickAdapter<Direct, BaseViewHolder>(R.layout.item_home_live_item, data) {
    override fun convert(helper: BaseViewHolder, item: Direct) {
        helper.setText(R.id.tvTitle,item.title)
                .setText(R.id.tvLookNum,item.lookNum.toString())
                .setText(R.id.tvName,item.userName)
        val imageview=helper.getView<ImageView>(R.id.image)

        val tvLive = helper.getView<View>(R.id.tvLive)
        val ivRecommend = helper.getView<View>(R.id.ivRecommend)
        // Both views are set on every bind because holders are recycled, and a badge left visible
        // from an earlier row would otherwise carry over.
        ivRecommend.setVisible(false)
        if (item.isLive == 1) {
            tvLive.setVisible(true)
        } else {
            tvLive.setVisible(false)
        }

        imageview.loadUrl(item.coverPic)
        val width = ScreenUtils.getScreenWidth()
        // On a 1080 px screen the cover is 540 by 600 px, since 1080 / 1.8 = 600.
        imageview.layoutParams = RelativeLayout.LayoutParams(width / 2, (width / 1.8).toInt())

        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val minIMargin = ConvertUtils.dp2px(10f)

        // Only the inner side gets a horizontal margin: if dp2px(10) is 30 px, even positions get
        // 15 px on the right and odd ones 15 px on the left, while top and bottom get the full 30
        // px.
        when(helper.layoutPosition % 2){
            0 -> {
                layoutParams.rightMargin = minIMargin / 2
            }
            1 -> {
                layoutParams.leftMargin = minIMargin / 2
            }
        }

        layoutParams.topMargin=minIMargin
        layoutParams.bottomMargin=minIMargin
        itemLayout.layoutParams = layoutParams
        helper.addOnClickListener(R.id.item)
    }

}
