/*
 * Binds live chat messages to list rows, showing the sender's name, level and badge images, then
 * splitting the message text between two views. The part that fits on the first line stays in
 * tvContent and the rest goes into tvContent2. convert first sets every badge view from userInfo,
 * and hides them all when isInvisible is 1. It then posts to tvName and, inside that callback, to
 * tvContent, so both widths are read after layout. getLineMaxNumber measures both texts, and the
 * name's result decides which split offset the content uses.
 */
package com.live.whcd.yingqu.ui.adapter

import android.annotation.SuppressLint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.LiveChatBean
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ui.widget.UserLevelView

class MessageAdapter(data: List<LiveChatBean>) :
    BaseQuickAdapter<LiveChatBean, BaseViewHolder>(R.layout.item_chat_message, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: LiveChatBean) {
        // The real userName is written first and is replaced below by the alias when the user is
        // invisible.
        helper.setText(R.id.tvName, item.userInfo.userName)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.tvLevel, "Lv " + item.userInfo.userLv)
        val userLevel: UserLevelView = helper.getView(R.id.userLevel)
        val ivNoble: ImageView = helper.getView(R.id.ivNoble)
        val ivNoble2: ImageView = helper.getView(R.id.ivNoble2)
        val ivGrade: ImageView = helper.getView(R.id.ivGrade)
        val ivTag: ImageView = helper.getView(R.id.ivTag)
        val tvName: TextView = helper.getView(R.id.tvName)

        var userInfo = item.userInfo
        if (userInfo != null) {

            // Both branches give each badge view an explicit visibility, because a recycled row
            // would otherwise keep the badges of the message it showed before.
            if (userInfo.isInvisible == 1) {
                tvName.text = "神秘人"
                userLevel.setVisible(false)
                ivNoble.setVisible(false)
                ivNoble2.setVisible(false)
                ivGrade.setVisible(false)
                ivTag.setVisible(false)

            } else {
                userLevel.setVisible(true)

                if (userInfo.isGuard != 0) {
                    ivGrade.setVisible(true)
                } else {
                    ivGrade.setVisible(false)
                }

                // Each nobleMedal value from 1 to 5 picks one medal image; any other value,
                // including 0, hides ivNoble.
                when (userInfo.nobleMedal) {
                    1 -> {
                        ivNoble.setImageResource(R.mipmap.live_qiahiguizu)
                        ivNoble.setVisible(true)
                    }
                    2 -> {
                        ivNoble.setImageResource(R.mipmap.live_qingtongguizu)
                        ivNoble.setVisible(true)
                    }
                    3 -> {
                        ivNoble.setImageResource(R.mipmap.live_baiyinguizu)
                        ivNoble.setVisible(true)
                    }
                    4 -> {
                        ivNoble.setImageResource(R.mipmap.live_huangjinguizu)
                        ivNoble.setVisible(true)
                    }
                    5 -> {
                        ivNoble.setImageResource(R.mipmap.live_wangzheguizu)
                        ivNoble.setVisible(true)
                    }
                    else -> {
                        ivNoble.setVisible(false)
                    }
                }

                // designationCard works the same way: each value from 1 to 5 picks one tag image,
                // and anything else hides ivTag.
                when (userInfo.designationCard) {
                    1 -> {
                        ivTag.setImageResource(R.mipmap.chenghaopai1)
                        ivTag.setVisible(true)
                    }
                    2 -> {
                        ivTag.setImageResource(R.mipmap.chenghaopai2)
                        ivTag.setVisible(true)
                    }
                    3 -> {
                        ivTag.setImageResource(R.mipmap.chenghaopai3)
                        ivTag.setVisible(true)
                    }
                    4 -> {
                        ivTag.setImageResource(R.mipmap.chenghaopai4)
                        ivTag.setVisible(true)
                    }
                    5 -> {
                        ivTag.setImageResource(R.mipmap.chenghaopai5)
                        ivTag.setVisible(true)
                    }
                    else -> {
                        ivTag.setVisible(false)
                    }
                }

                // Only nobleLv 3, 4 and 5 have a plate image; every other level hides ivNoble2,
                // whatever nobleMedal was.
                when (userInfo.nobleLv) {
                    3 -> {
                        ivNoble2.setImageResource(R.mipmap.baiyin_mingpai)
                        ivNoble2.setVisible(true)
                    }
                    4 -> {
                        ivNoble2.setImageResource(R.mipmap.huangjin_mingpai)
                        ivNoble2.setVisible(true)
                    }
                    5 -> {
                        ivNoble2.setImageResource(R.mipmap.wangzhe_mingpai)
                        ivNoble2.setVisible(true)
                    }
                    else -> {
                        ivNoble2.setVisible(false)
                    }
                }
            }
        }


        // This also runs for invisible users, so the hidden UserLevelView still receives the
        // level.
        userLevel.setUserLevel(item.userInfo.userLv)


        val tvContent: TextView = helper.getView(R.id.tvContent)
        val tvContent2: TextView = helper.getView(R.id.tvContent2)

        // Once laid out, move the part of the content that does not fit on the first line into tvContent2
        tvName.post {
            // This runs in a post, after tvName has been laid out; before layout its width may
            // still be 0, which would make the measured count meaningless.
            val nameFitCount = getLineMaxNumber(
                tvName.text.toString(), tvName.paint,
                tvName.width
            )
            var nameFits = false
            // nameFitCount is how many characters of the shown name (the alias for an invisible user)
            // fit on one line. A smaller count than the full length means the name is cut.
            if (nameFitCount < tvName.text.length) {
                LogUtils.e("名字未显示完成:$nameFitCount")
                nameFits = false
            } else {
                LogUtils.e("名字显示完成$nameFitCount")
                nameFits = true
            }

            // Content is measured inside the name callback, so nameFits is already known here.
            tvContent.post {
                val contentFitCount = getLineMaxNumber(
                    item.content,
                    tvContent.paint,
                    tvContent.width
                )

                // When the name is cut, tvContent2 starts one character before the fit count. With
                // 10 characters and 6 fitting, it gets substring(5), the last 5 characters. A
                // count of 0, from empty content, falls to the else branch and hides tvContent2.
                if (!nameFits) {
                    if (contentFitCount in 1..item.content.length) {
                        LogUtils.e("文字未显示完成:" + (contentFitCount - 1))
                        tvContent2.setVisible(true)
                        tvContent2.setText(item.content.substring(contentFitCount - 1))
                    } else {
                        LogUtils.e("文字显示完成" + (contentFitCount - 1))
                        tvContent2.setVisible(false)

                    }
                } else {
                    // When the name fits, the split is exact. With 10 characters and 6 fitting,
                    // tvContent2 gets substring(6), the last 4 characters; if all 10 fit, it is
                    // hidden.
                    if (contentFitCount < item.content.length) {
                        LogUtils.e("文字未显示完成:$contentFitCount")
                        tvContent2.setVisible(true)
                        tvContent2.setText(item.content.substring(contentFitCount))
                    } else {
                        LogUtils.e("文字显示完成$contentFitCount")
                        tvContent2.setVisible(false)
                    }
                }
            }
        }

    }


    /**
     * @desc： 获取一行最大数量
     */
    fun getLineMaxNumber(text: String?, mPaint: TextPaint?, mWidth: Int): Int {
        // Null or empty text returns 0 without building a layout, and both callers treat 0 as
        // nothing to move.
        return if (text == null || "" == text) {
            0
        } else {
            // Wraps the text at mWidth with the paint passed in, so the breaks match the TextView
            // only when its own paint and width are used, as both callers do.
            val staticLayout = StaticLayout(
                text,
                mPaint,
                mWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                1f,
                false
            )
            // getLineEnd(0) is the offset just past the first line, which is the number of
            // characters that fit on one line; for a 10-character text that wraps after 6, it
            // returns 6.
            staticLayout.getLineEnd(0)
        }
    }
}
