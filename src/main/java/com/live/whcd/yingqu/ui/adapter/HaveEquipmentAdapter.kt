/*
 * Binds owned equipment rows from local data. The icon comes from a drawable resource id rather
 * than a URL, and the wear button's label switches on isWear.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.Equipment

class HaveEquipmentAdapter(data: MutableList<Equipment>) : BaseQuickAdapter<Equipment, BaseViewHolder>(R.layout.item_have_equipment, data) {
    override fun convert(helper: BaseViewHolder, item: Equipment) {
        //设置图片
        helper.getView<ImageView>(R.id.image).setImageResource(item.resId)
        //设置标题
        helper.setText(R.id.tvName, item.title)
                .setText(R.id.tvDes, item.des)
        //设置按钮文本
        val button = helper.getView<Button>(R.id.btnWear)
        if (item.isWear) {
            button.text = "取消佩戴"
        } else {
            button.text = "立即佩戴"
        }
        // The label changes only when isWear changes and the row is bound again; the tap itself
        // goes to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.btnWear)
    }

}
