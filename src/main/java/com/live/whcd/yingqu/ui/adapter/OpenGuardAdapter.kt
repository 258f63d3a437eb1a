/*
 * Lays out guard purchase options in a four-column grid of 60dp-tall cells and shows each option
 * as a number of months and a diamond price. Only the row whose layout position equals
 * selectPosition is highlighted. Because selectPosition starts at −1, no row is highlighted until
 * the owner sets it.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GuardItem
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * 开通守护
 */
class OpenGuardAdapter(data: List<GuardItem>) : BaseQuickAdapter<GuardItem, BaseViewHolder>(R.layout.item_open_guard, data) {

    // -1: nothing selected
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: GuardItem) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val layout = helper.getView<RelativeLayout>(R.id.item)
        // four items per row
        val params = RelativeLayout.LayoutParams((screenWidth - ConvertUtils.dp2px(50f)) / 4, ConvertUtils.dp2px(60f))
        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)
        // Uses 10dp on a row's outer edges and 5dp between cells, which adds up to the 50dp taken
        // off the width before dividing by four.
        when (helper.layoutPosition % 4) {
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
        params.topMargin = margin10

        layout.layoutParams = params

        val txtGoldCoinNum = helper.getView<TextView>(R.id.txtGoldCoinNum)
        val txtNorms = helper.getView<TextView>(R.id.txtNorms)
        // selectPosition is only read during binding, so after changing it the caller must rebind
        // the old and new rows for the highlight to move. Both branches set the background and
        // both text colours, so a recycled view never keeps the other state.
        if (selectPosition == helper.layoutPosition) {
            layout.backgroundResource = R.drawable.xuanzhong1
            txtGoldCoinNum.textColorResource = R.color.colorYellow
            txtNorms.textColorResource = R.color.colorYellow
        } else {
            layout.backgroundResource = R.drawable.shape_recharge_button_background
            txtGoldCoinNum.textColorResource = R.color.colorGray
            txtNorms.textColorResource = R.color.colorGray
        }
        txtGoldCoinNum.text = "${item.num}个月"
        txtNorms.text = "${item.diamondNum}钻石"
    }
}
