/*
 * Renders consumption records in one of three modes, fixed by the constructor's type, using one
 * row layout. Types 1 and 2 show a name and a gift or duration line, while type 3 shows only a tag
 * line built from the count. Every mode ends with the diamond cost and the time.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Gift
import com.live.whcd.yingqu.ext.setVisible

class ConsumRecordAdapter(val type: Int,data: MutableList<Gift>) : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_consum_record, data) {
    override fun convert(helper: BaseViewHolder, item: Gift) {

        // Each branch sets the visibility of all four tag and detail views itself; a type other
        // than 1, 2 or 3 touches none of them, so they keep whatever text and visibility the
        // layout or an earlier bind left.
        when (type) {
            1 -> {
                helper.setText(R.id.tvTagName, "收礼人：")
                        .setText(R.id.tvTagGift, "礼物：")

                helper.setText(R.id.txtAnchorName, "${item.name}")
                        .setText(R.id.txtGift, "${item.giftName} * ${item.num}")
                helper.getView<View>(R.id.tvTagName).setVisible(true)
                helper.getView<View>(R.id.tvTagGift).setVisible(true)
                helper.getView<View>(R.id.txtAnchorName).setVisible(true)
                helper.getView<View>(R.id.txtGift).setVisible(true)
            }
            2 -> {
                helper.setText(R.id.tvTagName, "守护直播：")
                        .setText(R.id.tvTagGift, "守护时间：")
                helper.setText(R.id.txtAnchorName, "${item.name}")
                        .setText(R.id.txtGift, "${item.num}个月")
                helper.getView<View>(R.id.tvTagName).setVisible(true)
                helper.getView<View>(R.id.tvTagGift).setVisible(true)
                helper.getView<View>(R.id.txtAnchorName).setVisible(true)
                helper.getView<View>(R.id.txtGift).setVisible(true)
            }
            3 -> {
                helper.setText(R.id.tvTagName, "开通贵族"+"${item.num}"+"个月")
                helper.getView<View>(R.id.tvTagName).setVisible(true)
                helper.getView<View>(R.id.tvTagGift).setVisible(false)
                helper.getView<View>(R.id.txtAnchorName).setVisible(false)
                helper.getView<View>(R.id.txtGift).setVisible(false)
            }
        }
        // The cost always gets a leading minus sign, so diamondNum 50 shows as "-50钻石".
        helper.setText(R.id.txtGoldCoinNum, "-${item.diamondNum}钻石")
                .setText(R.id.txtTime, item.time)
    }

}
