/*
 * Binds one equipment row, taking the image from the bean's resId and the two texts from title and
 * des.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.Equipment

/**
 * 贵族装备
 */
class NotHaveEquipmentAdapter(data: List<Equipment>) : BaseQuickAdapter<Equipment, BaseViewHolder>(R.layout.item_not_have_equipment, data) {

    override fun convert(helper: BaseViewHolder, item: Equipment) {
        helper.getView<ImageView>(R.id.image).setImageResource(item.resId)
        helper.setText(R.id.tvName, item.title).setText(R.id.tvDes, item.des)
        // Taps on the try-on button go to the adapter's item-child click listener with this row's
        // position.
        helper.addOnClickListener(R.id.tvTryOn)
    }
}
