/*
 * Fills the same record layout as the gift adapter for guard purchases, with its own tag labels.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.GiftGuard

/**
 * 守护记录
 */
class ProfitGuardAdapter(data: List<GiftGuard>) : BaseQuickAdapter<GiftGuard, BaseViewHolder>(R.layout.item_guard_record, data) {
    override fun convert(helper: BaseViewHolder, item: GiftGuard) {
        // The duration field shows num followed by the month unit, so num 3 gives "3 月". The coin
        // field shows the diamonds with a "+" prefix.
        helper.setText(R.id.tvTagName, "守护者：")
                .setText(R.id.txtAnchorName, item.name)
                .setText(R.id.tvTagDuration, "守护时间：")
                .setText(R.id.txtDuration, "${item.num}"+" 月").setText(R.id.txtGoldCoinNum, "+ ${item.diamondNum}"+" 钻石")
                .setText(R.id.txtTime, item.time)
    }
}
