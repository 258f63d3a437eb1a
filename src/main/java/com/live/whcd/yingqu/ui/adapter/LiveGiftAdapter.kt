/*
 * Binds LiveGift entries into gift cells showing name, price in gold with a fixed suffix, picture
 * and an optional type tag. The cell whose layout position equals selectPosition is highlighted.
 * selectPosition is only read here, so whatever changes it must also get the affected cells
 * rebound, because the highlight is decided during convert. Horizontal margins follow the position
 * in groups of five.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

class LiveGiftAdapter(data: MutableList<LiveGift>) :
        BaseQuickAdapter<LiveGift, BaseViewHolder>(R.layout.item_live_gift, data) {


    /**
     * Layout position of the highlighted cell; -1 matches no position, so nothing is highlighted.
     */
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: LiveGift) {

        helper.setText(R.id.tvName, item.giftName)
                .setText(R.id.tvPrice, "${item.gold}钻石")

        val image = helper.getView<ImageView>(R.id.image)
        val tvGiftName = helper.getView<TextView>(R.id.tvName)
        val tvPrice = helper.getView<TextView>(R.id.tvPrice)
        val tvTag = helper.getView<TextView>(R.id.tvTag)


        val itemLayout = helper.getView<LinearLayout>(R.id.item)

        // Types 1 to 4 each pick a tag text; type 0 leaves the text unchanged but the tag is
        // hidden further down.
        when (item.giftType) {

            1 -> {
                tvTag.text = "守护"
            }
            2 -> {
                tvTag.text = "高级"
            }
            3 -> {
                tvTag.text = "贵族"
            }
            4 -> {
                tvTag.text = "特权"
            }

        }

        helper.addOnClickListener(R.id.item)

        // Both branches set the background and both text colours, so a rebound holder loses the
        // highlight of its previous position.
        if (selectPosition == helper.layoutPosition) {
            itemLayout.setBackgroundResource(R.drawable.shape_live_radiogroup)
            tvGiftName.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
            tvPrice.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
        } else {
            itemLayout.setBackgroundColor(UiUtils.getInstance().getColor(R.color.colorBlack))
            tvGiftName.setTextColor(UiUtils.getInstance().getColor(R.color.white))
            tvPrice.setTextColor(UiUtils.getInstance().getColor(R.color.white))
        }

        image.loadUrl(item.giftPic, 0)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)



        if (item.giftType != 0) {
            tvTag.setVisible(true)
        } else {
            tvTag.setVisible(false)
        }


        // Position 7 gives 7 % 5 = 2, so 5dp on both sides; positions 0, 5 and 10 get 10dp on the
        // left, and 4, 9 and 14 get 10dp on the right.
        when (helper.layoutPosition % 5) {
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1, 2, 3 -> {
                params.leftMargin = margin5
                params.rightMargin = margin5
            }
            4 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }


        params.topMargin = margin5
        itemLayout.layoutParams = params


    }
}
