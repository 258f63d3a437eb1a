/*
 * Binds Guard entries into cells with a square round avatar and a nickname. For invisible guards
 * both are replaced with a fixed picture and a fixed name. Avatar size and horizontal margins work
 * together: over any five consecutive positions the margins add up to 60dp, the amount subtracted
 * from the screen width before dividing by five.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.Gravity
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

class LiveGuardAdapter(data: MutableList<Guard>) :
        BaseQuickAdapter<Guard, BaseViewHolder>(R.layout.item_guard, data) {


    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: Guard) {

        val screenWidth = ScreenUtils.getScreenWidth()


        val image = helper.getView<CircleImageView>(R.id.image)
        // On a 1080px screen where 60dp is 180px, each side is (1080 - 180) / 5 = 180px.
        val layoutParams = RelativeLayout.LayoutParams(
                (screenWidth - ConvertUtils.dp2px(60f)) / 5,
                (screenWidth - ConvertUtils.dp2px(60f)) / 5
        )
        image.layoutParams = layoutParams



        // Any other value shows the portrait and nickname from the entry.
        if (item.isInvisible == 1){
            image.setImageResource(R.mipmap.tx_shenmiren)
            helper.setText(R.id.tvNickName, "神秘人")
        }else {
            image.loadUrl(item.portrait)
            helper.setText(R.id.tvNickName, item.nickName)
        }

        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )


        params.gravity = Gravity.CENTER

        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)
        val margin15 = ConvertUtils.dp2px(15f)

        // Position 0 gets 10 + 5, positions 1 to 3 get 5 + 5 each, and position 4 gets 5 + 10, for
        // 60dp per group of five.
        when (helper.layoutPosition % 5) {
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1, 2, 3 -> {
                params.leftMargin = margin5
                params.rightMargin = margin5
            }
            4 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }


        params.topMargin = margin15
        itemLayout.layoutParams = params


    }
}
