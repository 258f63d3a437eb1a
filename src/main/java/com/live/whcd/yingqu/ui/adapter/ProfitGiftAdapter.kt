/*
 * Shows each received gift in the shared record layout and relabels its tag texts for gifts.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GiftData

/**
 * 礼物记录
 */
class ProfitGiftAdapter(data: List<GiftData>) : BaseQuickAdapter<GiftData, BaseViewHolder>(R.layout.item_guard_record, data) {
    override fun convert(helper: BaseViewHolder, item: GiftData) {
        // The duration field holds the gift name and count joined by " * ", so num 3 ends in "*
        // 3". The coin field shows the diamonds with a "+" prefix.
        helper.setText(R.id.tvTagName, "赠送者：")
                .setText(R.id.txtAnchorName, item.name)
                .setText(R.id.tvTagDuration, "礼物：")
                .setText(R.id.txtDuration, "${item.giftName}" + " * "+"${item.num}").setText(R.id.txtGoldCoinNum, "+ ${item.diamondNum}"+"  钻石")
                .setText(R.id.txtTime, item.time)
    }
}
