/*
 * Binds blocked users into rows showing portrait, nickname and signature. The remove button is
 * registered as a child click, so the removal itself is handled by the adapter's item-child click
 * listener, not here.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.BlackUser
import com.live.whcd.yingqu.ext.loadUrl

class BlacklistAdapter(data: MutableList<BlackUser>) : BaseQuickAdapter<BlackUser, BaseViewHolder>(R.layout.item_black_list, data) {
    override fun convert(helper: BaseViewHolder, item: BlackUser) {
        helper.getView<ImageView>(R.id.imgHead)
                .loadUrl(item.portrait)
        helper.setText(R.id.tvName, item.nickName)
                .setText(R.id.tvSignature, item.signature)
        helper.addOnClickListener(R.id.btnRemove)
    }

}
