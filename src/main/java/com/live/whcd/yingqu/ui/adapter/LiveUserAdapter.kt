/*
 * Binds User entries into small avatar items: a 40dp round portrait with a frame picture chosen by
 * headFrame, or a fixed avatar for invisible users. The frame picture goes in ivNoble, and each
 * frame value pairs it with small top and left margins for the avatar. A new 40dp params object is
 * set on every bind, so margins given to one user never remain on a recycled holder shown for
 * another.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.User
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import de.hdodenhof.circleimageview.CircleImageView

class LiveUserAdapter(data: List<User>) : BaseQuickAdapter<User,BaseViewHolder>(R.layout.item_live_user,data){
    /**
     * Invisible users get a fixed avatar with no frame, and the avatar's params without margins.
     */
    override fun convert(helper: BaseViewHolder, item: User) {

        if (item.isInvisible == 1){
            helper.getView<CircleImageView>(R.id.ivHead).setImageResource(R.mipmap.tx_shenmiren)
            helper.getView<ImageView>(R.id.ivNoble).setVisible(false)
            helper.getView<CircleImageView>(R.id.ivHead).layoutParams = FrameLayout.LayoutParams(ConvertUtils.dp2px(40f), ConvertUtils.dp2px(40f))
        }else {
            val ivHead = helper.getView<CircleImageView>(R.id.ivHead)
            ivHead.loadUrl(item.portrait)
            val params = FrameLayout.LayoutParams(ConvertUtils.dp2px(40f), ConvertUtils.dp2px(40f))

            val ivNoble = helper.getView<ImageView>(R.id.ivNoble)
            // headFrame 0 hides the frame and keeps the avatar without margins; 1 and 2 use the
            // same frame and the same 2dp top and 1dp left margins.
            when(item.headFrame){
                0 ->{
                    ivNoble.setVisible(false)
                }
                1 ->{
                    ivNoble.setVisible(true)
                    ivNoble.setImageResource(R.mipmap.qingtongitouxiangkuang)
                    params.topMargin = ConvertUtils.dp2px(2f)
                    params.leftMargin = ConvertUtils.dp2px(1f)
                }
                2 ->{
                    ivNoble.setVisible(true)
                    ivNoble.setImageResource(R.mipmap.qingtongitouxiangkuang)
                    params.topMargin = ConvertUtils.dp2px(2f)
                    params.leftMargin = ConvertUtils.dp2px(1f)
                }
                // Frames 3 to 5 move the avatar along one axis only: 3 down by 2dp, 4 right by 1dp
                // and 5 right by 2dp.
                3 ->{
                    ivNoble.setVisible(true)
                    ivNoble.setImageResource(R.mipmap.baiyintouxiangkuang)
                    params.topMargin = ConvertUtils.dp2px(2f)
                }
                4 ->{
                    ivNoble.setVisible(true)
                    ivNoble.setImageResource(R.mipmap.huangjintouxiangkuang)
                    params.leftMargin = ConvertUtils.dp2px(1f)
                }

                5 ->{
                    ivNoble.setVisible(true)
                    ivNoble.setImageResource(R.mipmap.wangzheitouxiangkuang)
                    params.leftMargin = ConvertUtils.dp2px(2f)
                }
            }
            // Applied after the when so the margins chosen above take effect.
            ivHead.layoutParams = params
        }

    }
}
