/*
 * Binds guard entries into grid cells, each showing a round avatar, a nickname and the remaining
 * days. Every bind sizes the avatar from the current screen width and sets the cell margins from
 * the item's column, so the geometry is recomputed for each row.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Guard
import com.live.whcd.yingqu.ext.loadUrl
import de.hdodenhof.circleimageview.CircleImageView

class MyGuardAdapter(data: MutableList<Guard>) :
    BaseQuickAdapter<Guard, BaseViewHolder>(R.layout.item_guard, data) {
    var selectPosition: Int = -1
    override fun convert(helper: BaseViewHolder, item: Guard) {
        val screenWidth = ScreenUtils.getScreenWidth()
        var ivAvatar = helper.getView<CircleImageView>(R.id.ivAvatar)
        // Square avatar, a fifth of the screen width after subtracting 60dp: on a 1080px screen at
        // density 3 this is (1080 - 180) / 5 = 180px.
        val layoutParams = RelativeLayout.LayoutParams(
            (screenWidth - ConvertUtils.dp2px(60f)) / 5,
            (screenWidth - ConvertUtils.dp2px(60f)) / 5
        )
        ivAvatar.layoutParams = layoutParams
        ivAvatar.loadUrl(item.portrait)

        helper.setText(R.id.txtName, item.nickName)
            .setText(R.id.time, "剩余:${item.time}天")

        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        var margin5 = ConvertUtils.dp2px(5f)
        var margin10 = ConvertUtils.dp2px(10f)
        var margin15 = ConvertUtils.dp2px(15f)
        // Margins depend on the column in a four-column grid
        when (helper.layoutPosition % 4) {
            // Column 0 gets a 10dp left edge and column 3 a 10dp right edge, with 5dp on the inner
            // sides; position 7, for example, is column 3.
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1, 2 -> {
                params.leftMargin = margin5
                params.rightMargin = margin5
            }
            3 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }

        // Every cell gets the same 15dp top margin, which spaces the rows apart.
        params.topMargin = margin15
        itemLayout.layoutParams = params
    }
}
