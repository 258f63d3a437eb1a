/*
 * Binds diamond recharge packages to cells. The cell at selectPosition gets its own background and
 * text color.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Diamond

/**
 * 充值套餐: diamonds and price per cell; the selected cell is highlighted.
 */
class RechargeAdapter(data: MutableList<Diamond>) : BaseQuickAdapter<Diamond, BaseViewHolder>(R.layout.item_recharge, data) {

    // -1: no package chosen
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: Diamond) {
        // Selection is compared with the adapter layout position. A caller that changes
        // selectPosition must notify the adapter so the old and new cells redraw. A value of -1
        // matches no row.
        val selected = selectPosition == helper.layoutPosition
        helper.itemView.setBackgroundResource(if (selected) R.drawable.xuanzhong1 else R.drawable.shape_recharge_button_background)
        val tvDiamond = helper.getView<TextView>(R.id.tvDiamond)
        tvDiamond.text = "${item.diamondNum}钻石"
        tvDiamond.setTextColor(ContextCompat.getColor(helper.itemView.context, if (selected) R.color.colorYellow else R.color.colorGray))
        helper.setText(R.id.tvPrice, "¥${item.price}")
    }
}
