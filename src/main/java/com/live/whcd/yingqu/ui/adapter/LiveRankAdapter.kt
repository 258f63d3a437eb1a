/*
 * Binds LiveRankInfo rows for a ranking list, showing rank, nickname, level number and portrait,
 * plus a noble badge and a level-range icon. Rows are numbered by position, so the order of the
 * list is the ranking shown. The first three positions show the ivNum image instead of the number
 * text.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveRankInfo
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

class LiveRankAdapter(data: List<LiveRankInfo>) : BaseQuickAdapter<LiveRankInfo,BaseViewHolder>(R.layout.item_live_rank,data){



    override fun convert(helper: BaseViewHolder, item: LiveRankInfo) {

        val ivNum = helper.getView<ImageView>(R.id.ivNum)
        val tvNum = helper.getView<TextView>(R.id.tvNum)


        // Positions 0, 1 and 2 take the same branch; from position 3 on, the text number is shown
        // and the image is hidden.
        when(helper.layoutPosition){
            0->{
                ivNum.setVisible(true)
                tvNum.setVisible(false)
            }

            1->{
                ivNum.setVisible(true)
                tvNum.setVisible(false)
            }

            2->{
                ivNum.setVisible(true)
                tvNum.setVisible(false)
            }
            else ->{
                ivNum.setVisible(false)
                tvNum.setVisible(true)
            }
        }


        // The shown number is the rank, layoutPosition + 1. Positions 0 to 2 set it too, but it
        // stays hidden there.
        helper.setText(R.id.tvNum, (helper.layoutPosition + 1).toString())
                .setText(R.id.tvName, item.nickName)
                .setText(R.id.tvGrade, item.userLv.toString())


        val ivHead = helper.getView<ImageView>(R.id.ivHead)
        val ivLevel = helper.getView<ImageView>(R.id.ivLevel)
        val ivNoble = helper.getView<ImageView>(R.id.ivNoble)

        ivHead.loadUrl(item.portrait)

        // The badge is made visible first because a recycled holder may still have it hidden from
        // an earlier row with nobleLv 0; levels 1 to 5 then only swap the picture.
        ivNoble.setVisible(true)
        when(item.nobleLv){
            0 ->{
                ivNoble.setVisible(false)
            }
            1 ->{
                ivNoble.setImageResource(R.mipmap.live_qiahiguizu)
            }
            2 ->{
                ivNoble.setImageResource(R.mipmap.live_qingtongguizu)
            }
            3 ->{
                ivNoble.setImageResource(R.mipmap.live_baiyinguizu)
            }

            4 ->{
                ivNoble.setImageResource(R.mipmap.live_huangjinguizu)
            }

            5 ->{
                ivNoble.setImageResource(R.mipmap.live_wangzheguizu)
            }
        }

        // userLv 15 fails the first test and passes the second, giving the 11 to 20 icon; 21 and
        // above, with no upper limit, get the last icon.
        if (item.userLv < 11) {
            ivLevel.setImageResource(R.mipmap.dengji1_10)
        } else if (item.userLv < 21) {
            ivLevel.setImageResource(R.mipmap.dengji11_20)
        } else {
            ivLevel.setImageResource(R.mipmap.dengji21_30)
        }



    }

}
