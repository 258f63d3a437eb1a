/*
 * Lists PK anchors as an avatar and a nickname, and marks the anchor at selectPosition with a
 * yellow avatar border while the others get white.
 */
package com.live.whcd.yingqu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.PKRandom
import com.live.whcd.yingqu.ext.loadUrl
import de.hdodenhof.circleimageview.CircleImageView

class MyInvaitationAdapter(data: MutableList<PKRandom>) :
    BaseQuickAdapter<PKRandom, BaseViewHolder>(R.layout.item_bottom_pk_anchor, data) {
    /**
     * -1 matches no position, so no avatar is highlighted until a caller sets an index; the border
     * changes only when rows are rebound after that.
     */
    var selectPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: PKRandom) {
        val view = helper.getView<CircleImageView>(R.id.ivHead)
        view.loadUrl(item.portrait)
        helper.setText(R.id.tvName, item.nickName)

        if (selectPosition == helper.layoutPosition)
            view.borderColor = UiUtils.getInstance().getColor(R.color.colorYellow)
        else {
            view.borderColor = UiUtils.getInstance().getColor(R.color.colorWhite)
        }

    }
}
