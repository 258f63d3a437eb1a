package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible

/**
 * Pictures to publish. The "add_image" entry is the add tile; every uploaded picture has a
 * delete button, registered as a child click.
 */
class UploadImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_image, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val isAdd = item == "add_image"
        val image = helper.getView<ImageView>(R.id.ivImage)
        image.layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40f)) / 3
        if (isAdd) image.setImageResource(android.R.drawable.ic_input_add) else image.loadUrl(item)
        helper.getView<View>(R.id.btnDelete).setVisible(!isAdd)
        helper.addOnClickListener(R.id.btnDelete)
    }
}
