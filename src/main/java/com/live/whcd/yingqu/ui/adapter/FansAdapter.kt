/*
 * Binds follower rows: portrait, name, and an anchor tag shown only when isAnchor is 1. A follow
 * check box takes both its checked state and its label from isFan.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Fan
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

class FansAdapter(data: MutableList<Fan>) : BaseQuickAdapter<Fan, BaseViewHolder>(R.layout.item_my_fans, data) {
    override fun convert(helper: BaseViewHolder, item: Fan) {
        helper.getView<ImageView>(R.id.imgHead)
                .loadUrl(item.portrait)
        helper.setText(R.id.txtName, item.nickName)

        helper.getView<View>(R.id.imgTag).setVisible(item.isAnchor==1)


        // Text and checked state are both set on every bind, so a recycled row cannot keep another
        // fan's follow state; the tap goes to the adapter's item-child click listener.
        val cbFollow=helper.getView<CheckBox>(R.id.txtIsFollow)
        cbFollow.text=if(item.isFan==1 ) "已关注" else "关注"
        cbFollow.isChecked=item.isFan==1
        helper.addOnClickListener(R.id.txtIsFollow)
    }

}
