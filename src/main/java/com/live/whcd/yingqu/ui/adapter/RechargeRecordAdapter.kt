/*
 * Binds one recharge record per row: pay method, diamonds gained, price and time.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Recharge

/**
 * 充值记录: payMethod 1 is Alipay, 2 WeChat (as RechargeActivity's payType).
 */
class RechargeRecordAdapter(data: MutableList<Recharge>) : BaseQuickAdapter<Recharge, BaseViewHolder>(R.layout.item_recharge_record, data) {
    override fun convert(helper: BaseViewHolder, item: Recharge) {
        // Any payMethod other than 2, including unknown values, shows the Alipay label. Counts and
        // prices are shown as given.
        helper.setText(R.id.tvPayMethod, if (item.payMethod == 2) "微信充值" else "支付宝充值")
                .setText(R.id.tvDiamond, "+${item.diamondNum}钻石")
                .setText(R.id.tvPrice, "¥${item.price}")
                .setText(R.id.tvTime, item.time)
    }
}
