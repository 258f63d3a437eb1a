/*
 * Binds system messages, one per row, showing the message text and its time.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Message

class SystemMessageAdapter(data: MutableList<Message>) : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_system_message, data) {
    override fun convert(helper: BaseViewHolder, item: Message) {
        // The text comes from the field named context, which is a String, not an Android Context.
        helper.setText(R.id.tvContent, item.context)
                .setText(R.id.tvTime, item.time)
    }
}
