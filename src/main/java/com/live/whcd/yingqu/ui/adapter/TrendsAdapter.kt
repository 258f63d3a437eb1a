/*
 * Each bind fills the poster and text, sets the like state and shows the option button only on the
 * signed-in user's trends. It then parses the picture list into a nested three-column grid and
 * registers the child clicks that the owning screen handles.
 */
package com.live.whcd.yingqu.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ext.startPreview
import com.live.whcd.yingqu.utils.SPUtils

/**
 * Picture trends: poster, text, a picture grid (pic is a JSON array of paths), like count.
 * Child clicks: btnAnchor (poster), item (details), llLike, ivShare, ivReport, and btnOption,
 * which shows only on the signed-in user's own trends.
 */
class TrendsAdapter(data: MutableList<Dynamic>) : BaseQuickAdapter<Dynamic, BaseViewHolder>(R.layout.item_trends, data) {
    override fun convert(helper: BaseViewHolder, item: Dynamic) {
        helper.getView<ImageView>(R.id.ivHead).loadUrl(item.portrait)
        helper.setText(R.id.tvName, item.userName)
                .setText(R.id.tvTime, item.releaseTime)
                .setText(R.id.tvContent, item.context)
                .setText(R.id.tvLike, item.goodNum.toString())
        // An isGood of 1 means the current user liked the trend. Any other value draws the plain
        // icon and a gray count.
        val liked = item.isGood == 1
        helper.getView<ImageView>(R.id.ivLike).setImageResource(if (liked) R.mipmap.icon_dianzan3 else R.mipmap.icon_dianzan)
        val context = helper.itemView.context
        helper.getView<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(context, if (liked) R.color.color_FF5200 else R.color.colorGray))
        // The button shows when the trend's userId equals the signed-in user's. With no signed-in
        // user, the right-hand side is null.
        helper.getView<View>(R.id.btnOption).setVisible(item.userId == SPUtils.getInstance().userInfo?.userId)

        // A null or empty pic gives an empty list and skips Gson. Otherwise pic must be a JSON
        // string array, so ["a.jpg","b.jpg"] gives two tiles. Malformed JSON throws.
        val pics = item.pic.let { if (it.isNullOrEmpty()) null else Gson().fromJson(it, Array<String>::class.java) }?.toMutableList() ?: mutableListOf()
        val rvImage = helper.getView<RecyclerView>(R.id.rvImage)
        rvImage.setVisible(pics.isNotEmpty())
        // Rows are recycled, so the layout manager is set once and reused. A new adapter is still
        // built on every bind.
        if (rvImage.layoutManager == null) rvImage.layoutManager = GridLayoutManager(context, 3)
        rvImage.adapter = TrendsImageAdapter(pics).apply {
            // The preview gets the whole list and starts at the tapped index.
            setOnItemClickListener { _, _, position -> context.startPreview(pics, position) }
        }

        helper.addOnClickListener(R.id.btnAnchor)
                .addOnClickListener(R.id.item)
                .addOnClickListener(R.id.llLike)
                .addOnClickListener(R.id.ivShare)
                .addOnClickListener(R.id.ivReport)
                .addOnClickListener(R.id.btnOption)
    }
}
