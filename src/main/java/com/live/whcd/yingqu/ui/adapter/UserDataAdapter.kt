/*
 * Binds each string pair to one list row, putting the first value in the left text view and the
 * second in the right.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R

class UserDataAdapter(data: MutableList<Pair<String, String>>) :
    BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_user_data, data) {
    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
        helper.setText(R.id.tvLeft, item.first)
            .setText(R.id.tvRight, item.second)
    }
}
