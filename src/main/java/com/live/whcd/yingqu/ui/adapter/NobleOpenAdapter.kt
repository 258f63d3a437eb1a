/*
 * Binds Int items into a four-column grid of option cells, each sized from the screen width. A
 * cell is highlighted when its position equals selectPosition. Each cell is labelled with a
 * duration picked by its position, and the item value is shown with a fixed suffix.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.setTextColorResource

class NobleOpenAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_open_noble, data) {
    /**
     * Starts at 0, so the first cell is shown as selected before any change; the rows must be
     * rebound to show a new value.
     */
    var selectPosition: Int = 0
    override fun convert(helper: BaseViewHolder, item: Int) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val itemLayout = helper.getView<RelativeLayout>(R.id.item)
        // Cell width is a quarter of the screen width after subtracting 50dp, and the height is a
        // fixed 60dp. At 1080px and density 3 this gives (1080 - 150) / 4 = 232px, because integer
        // division drops the half.
        val params =
            RelativeLayout.LayoutParams(
                (screenWidth - ConvertUtils.dp2px(50f)) / 4, ConvertUtils.dp2px(60f)
            )

        var margin5 = ConvertUtils.dp2px(5f)
        var margin10 = ConvertUtils.dp2px(10f)
        // Margins depend on the column in a four-column grid
        when (helper.layoutPosition % 4) {
            // Outer columns 0 and 3 get 10dp on their screen edge, and the inner sides get 5dp.
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1, 2 -> {
                params.leftMargin = margin5
                params.rightMargin = margin5
            }
            3 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }

        // The top margin is 10dp, the same as the outer edge margins.
        params.topMargin = margin10
        itemLayout.layoutParams = params


        var txtGoldCoinNum = helper.getView<TextView>(R.id.txtGoldCoinNum)
        var txtNorms = helper.getView<TextView>(R.id.txtNorms)
        // Both branches set the background and the text color, so a recycled cell that was
        // selected is reset.
        if (selectPosition == helper.layoutPosition) {
            itemLayout.backgroundResource = R.mipmap.noble_xuanzhong
            txtGoldCoinNum.setTextColorResource(R.color.color_B79E6A)
        } else {
            itemLayout.backgroundResource = R.drawable.shape_recharge_button_background
            txtGoldCoinNum.setTextColorResource(R.color.colorGray)
        }


        // Duration labels exist only for positions 0 to 3; a fifth item would keep whatever text
        // its recycled view last showed.
        when (helper.layoutPosition) {
            0 -> {
                txtGoldCoinNum.text = "1个月"
            }
            1 -> {
                txtGoldCoinNum.text = "3个月"
            }
            2 -> {
                txtGoldCoinNum.text = "6个月"
            }
            3 -> {
                txtGoldCoinNum.text = "12个月"
            }
        }

        LogUtils.e("helper.layoutPosition= ${helper.layoutPosition}")


        // The Int item itself becomes the txtNorms text, followed by a fixed suffix.
        txtNorms.text = "${item}币"

    }
}
