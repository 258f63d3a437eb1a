/*
 * Binds each (label, image path) pair into a card. The picture is loaded from the pair's second
 * value, with a placeholder chosen by position, and it is sized from the screen width. Horizontal
 * margins alternate by position parity, and taps on the picture go to the adapter's item-child
 * click listener.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl

class AuthCardAdapter(data: List<Pair<String, String?>>) : BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(R.layout.item_auth_card, data) {
   
    override fun convert(helper: BaseViewHolder, item: Pair<String, String?>) {
        LogUtils.e("更新图片================${item.second}")
        val imageView = helper.getView<ImageView>(R.id.image)
        // The placeholder depends on layoutPosition, so list order fixes which drawable each slot
        // shows; positions other than 0 to 3 match no branch and start no image load.
        when (helper.layoutPosition) {
            0 -> imageView.loadUrl(item.second, R.mipmap.icon_sfzzm)
            1 -> imageView.loadUrl(item.second, R.mipmap.icon_sfzbm)
            2 -> imageView.loadUrl(item.second, R.mipmap.icon_scsfz)
            3 -> imageView.loadUrl("", R.mipmap.shilitu)
        }

        LogUtils.e("show image path = ${item.second}")
        helper.setText(R.id.text,item.first)
        val width = ScreenUtils.getScreenWidth()
        val minIMargin = ConvertUtils.dp2px(5f)
        // On a 1080 px wide screen the image becomes 540 by 337 px, because 1080 / 3.2 = 337.5 is
        // truncated by toInt().
        imageView.layoutParams = LinearLayout.LayoutParams(width / 2, (width / 3.2).toInt())


        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // Even positions get a full left margin and a half right margin, and odd ones the reverse;
        // if dp2px(5) gives 15 px, that is 15 and 7, because the half uses integer division.
        when(helper.layoutPosition % 2){
            0 -> {
                layoutParams.leftMargin = minIMargin
                layoutParams.rightMargin = minIMargin / 2
            }
            1 -> {
                layoutParams.leftMargin = minIMargin / 2
                layoutParams.rightMargin = minIMargin
            }
        }

        layoutParams.topMargin=minIMargin
        layoutParams.bottomMargin=minIMargin
        itemLayout.layoutParams = layoutParams

        helper.addOnClickListener(R.id.image)
    }

}
