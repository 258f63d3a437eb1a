/*
 * Binds followed users who are not live. Each row shows the name, the signature with a fixed
 * fallback text when it is null or empty, the numeric level, a level badge picked from three
 * ranges, and the portrait.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.NotDirect
import com.live.whcd.yingqu.ext.loadUrl

class FollowNotLiveAdapter(data: MutableList<NotDirect>) : BaseQuickAdapter<NotDirect, BaseViewHolder>(R.layout.item_follow_not_live, data) {
    override fun convert(helper: BaseViewHolder, item: NotDirect) {

        val signature=if(item.signature.isNullOrEmpty()) "这家伙很懒，什么都没留下" else item.signature

        helper.setText(R.id.txtName, item.userName)
                .setText(R.id.txtTime,signature)
                .setText(R.id.txtLevel, item.userLv.toString())

        val levelImage=helper.getView<ImageView>(R.id.imgLevel)

        // Levels below 11 use the first badge, 11 to 20 the second, and 21 or more the third; for
        // example, userLv 15 fails the first check and passes the second.
        if(item.userLv<11){
            levelImage.setImageResource(R.mipmap.dengji1_10)
        }else if(item.userLv<21){
            levelImage.setImageResource(R.mipmap.dengji11_20)
        }else{
            levelImage.setImageResource(R.mipmap.dengji21_30)
        }

        val imageHead=helper.getView<ImageView>(R.id.imgHead)
        imageHead.loadUrl(item.portrait)
    }

}
