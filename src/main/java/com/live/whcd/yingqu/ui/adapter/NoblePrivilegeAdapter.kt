/*
 * Binds one cell of a four-column privilege grid. Each cell is sized and given margins from its
 * position so that a row fills the screen width. Its icon is chosen by the adapter-wide type
 * together with the item's Int value, and its label is read from a string array by position.
 * Because icon and label use different keys, the data order and the array order must line up for a
 * cell's picture and name to match.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R

/**
 * 爵位特权
 */
class NoblePrivilegeAdapter(val type: Int, data: List<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_noble_privilege, data) {

    override fun convert(helper: BaseViewHolder, item: Int) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val layout = helper.getView<RelativeLayout>(R.id.item)
        // four items per row
        val params = RelativeLayout.LayoutParams((screenWidth - ConvertUtils.dp2px(50f)) / 4, ConvertUtils.dp2px(100f))
        // Inner gap is 5dp and outer edge gap is 10dp.
        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)
        // The column is the layout position mod 4, so positions 0, 4 and 8 get the 10dp outer left
        // margin and positions 3, 7 and 11 get the 10dp outer right margin. One row therefore has
        // 10+5+5+5+5+5+5+10 = 50dp of horizontal margin, which is exactly the 50dp subtracted
        // before dividing by four. For example, 1080px at density 3 gives (1080 − 150) / 4 = 232px
        // per cell.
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
        // Every cell gets a 10dp top margin, including those in the first row, so rows are 10dp
        // apart with 10dp above the first row.
        params.topMargin = margin10

        layout.layoutParams = params

        // A type outside 1 to 5, or an item outside 1 to 12, sets no image, so the ImageView keeps
        // whatever it showed from its previous bind or from the layout.
        val image = helper.getView<ImageView>(R.id.image)
        // All five types share the same twelve item keys, and as the type rises more keys use the
        // resource without the 1 suffix. Type 1 uses the plain icon only for keys 1, 3, 4, 5 and
        // 6, type 2 adds 7, type 3 adds 2 and 8, type 4 adds 9, and type 5 uses plain icons for
        // all twelve.
        when (type) {
            1 -> {
                when (item) {
                    1 -> image.setImageResource(R.mipmap.icon_kttz)
                    2 -> image.setImageResource(R.mipmap.icon_zszj1)
                    3 -> image.setImageResource(R.mipmap.icon_gzxz)
                    4 -> image.setImageResource(R.mipmap.icon_txbk)
                    5 -> image.setImageResource(R.mipmap.icon_gzlw)
                    6 -> image.setImageResource(R.mipmap.icon_jchy)
                    7 -> image.setImageResource(R.mipmap.icon_jyjs1)
                    8 -> image.setImageResource(R.mipmap.icon_gzmp1)
                    9 -> image.setImageResource(R.mipmap.icon_mzgl1)
                    10 -> image.setImageResource(R.mipmap.icon_ztbs1)
                    11 -> image.setImageResource(R.mipmap.icon_gzys1)
                    12 -> image.setImageResource(R.mipmap.icon_smr1)
                }
            }
            2 -> {
                when (item) {
                    1 -> image.setImageResource(R.mipmap.icon_kttz)
                    2 -> image.setImageResource(R.mipmap.icon_zszj1)
                    3 -> image.setImageResource(R.mipmap.icon_gzxz)
                    4 -> image.setImageResource(R.mipmap.icon_txbk)
                    5 -> image.setImageResource(R.mipmap.icon_gzlw)
                    6 -> image.setImageResource(R.mipmap.icon_jchy)
                    7 -> image.setImageResource(R.mipmap.icon_jyjs)
                    8 -> image.setImageResource(R.mipmap.icon_gzmp1)
                    9 -> image.setImageResource(R.mipmap.icon_mzgl1)
                    10 -> image.setImageResource(R.mipmap.icon_ztbs1)
                    11 -> image.setImageResource(R.mipmap.icon_gzys1)
                    12 -> image.setImageResource(R.mipmap.icon_smr1)
                }
            }
            3 -> {
                when (item) {
                    1 -> image.setImageResource(R.mipmap.icon_kttz)
                    2 -> image.setImageResource(R.mipmap.icon_zszj)
                    3 -> image.setImageResource(R.mipmap.icon_gzxz)
                    4 -> image.setImageResource(R.mipmap.icon_txbk)
                    5 -> image.setImageResource(R.mipmap.icon_gzlw)
                    6 -> image.setImageResource(R.mipmap.icon_jchy)
                    7 -> image.setImageResource(R.mipmap.icon_jyjs)
                    8 -> image.setImageResource(R.mipmap.icon_gzmp)
                    9 -> image.setImageResource(R.mipmap.icon_mzgl1)
                    10 -> image.setImageResource(R.mipmap.icon_ztbs1)
                    11 -> image.setImageResource(R.mipmap.icon_gzys1)
                    12 -> image.setImageResource(R.mipmap.icon_smr1)
                }
            }
            4 -> {
                when (item) {
                    1 -> image.setImageResource(R.mipmap.icon_kttz)
                    2 -> image.setImageResource(R.mipmap.icon_zszj)
                    3 -> image.setImageResource(R.mipmap.icon_gzxz)
                    4 -> image.setImageResource(R.mipmap.icon_txbk)
                    5 -> image.setImageResource(R.mipmap.icon_gzlw)
                    6 -> image.setImageResource(R.mipmap.icon_jchy)
                    7 -> image.setImageResource(R.mipmap.icon_jyjs)
                    8 -> image.setImageResource(R.mipmap.icon_gzmp)
                    9 -> image.setImageResource(R.mipmap.icon_mzgl)
                    10 -> image.setImageResource(R.mipmap.icon_ztbs1)
                    11 -> image.setImageResource(R.mipmap.icon_gzys1)
                    12 -> image.setImageResource(R.mipmap.icon_smr1)
                }
            }
            5 -> {
                when (item) {
                    1 -> image.setImageResource(R.mipmap.icon_kttz)
                    2 -> image.setImageResource(R.mipmap.icon_zszj)
                    3 -> image.setImageResource(R.mipmap.icon_gzxz)
                    4 -> image.setImageResource(R.mipmap.icon_txbk)
                    5 -> image.setImageResource(R.mipmap.icon_gzlw)
                    6 -> image.setImageResource(R.mipmap.icon_jchy)
                    7 -> image.setImageResource(R.mipmap.icon_jyjs)
                    8 -> image.setImageResource(R.mipmap.icon_gzmp)
                    9 -> image.setImageResource(R.mipmap.icon_mzgl)
                    10 -> image.setImageResource(R.mipmap.icon_ztbs)
                    11 -> image.setImageResource(R.mipmap.icon_gzys)
                    12 -> image.setImageResource(R.mipmap.icon_smr)
                }
            }
        }
        val txtFuncName = helper.getView<TextView>(R.id.tvName)
        // The label is read by layoutPosition, not by item, so the array needs an entry for every
        // position; a position past its last index throws ArrayIndexOutOfBoundsException.
        txtFuncName.text = UiUtils.getInstance().getStringArray(R.array.noble_privilege)[helper.layoutPosition]
    }
}
