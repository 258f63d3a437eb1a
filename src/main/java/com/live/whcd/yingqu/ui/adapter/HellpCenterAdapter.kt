/*
 * Shows only each help entry's title; no child click targets are registered here, so any tap
 * handling relies on the adapter's item click listener.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.HelpInfo

class HellpCenterAdapter(data: MutableList<HelpInfo>) : BaseQuickAdapter<HelpInfo, BaseViewHolder>(R.layout.item_hellp, data) {
    override fun convert(helper: BaseViewHolder, item: HelpInfo) {
        helper.setText(R.id.txtTitle, item.title)
    }

}
