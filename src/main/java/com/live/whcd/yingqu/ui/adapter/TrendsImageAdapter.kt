/*
 * Loads each picture path into a tile whose height is a third of the screen width minus 40dp.
 */
package com.live.whcd.yingqu.ui.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl

/**
 * Pictures of a trend, square tiles for a three-column grid.
 */
class TrendsImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_trends_image, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.ivImage)
        // For example, on a 1080px screen at density 3, (1080 - 120) / 3 gives 320px. Integer
        // division drops any remainder.
        image.layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40f)) / 3
        image.loadUrl(item)
    }
}
