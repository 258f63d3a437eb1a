/*
 * Shows one image post, passed in as JSON, with its author, text, like count and a three-column
 * image grid, and lets the user like, share, delete or report it. Each network action goes through
 * presenter.setType(tag) before the request, and the reply returns to onReceive(data, type) with
 * that same tag, which picks the follow-up. The post is kept in mDynamic so the lazy dialogs and
 * reply handler read and update the same object. Deleting takes two dialogs, and reporting takes
 * an action sheet followed by a reason sheet.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.alertview.AlertView
import com.google.gson.Gson
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Dynamic
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.startPreview
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.TrendsImageAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils

import org.greenrobot.eventbus.EventBus

class TrendsPicDetailsActivity : BaseActivity() {
    var mDynamic: Dynamic? = null
    /**
     * Tags for presenter replies. The like request uses the view id R.id.ivGood as its tag, so
     * these values need to stay apart from that id.
     */
    val TYPE_DEL_TRENDS = 1
    val TYPE_DEL_REPORT = 2

    override fun initData(savedInstanceState: Bundle?) {
        // Expects the "data" extra to hold a Dynamic serialized as JSON. Every view below is
        // filled from this parsed object.
        var json: String? = intent.getStringExtra("data")
        var dynamic = Gson().fromJson(json, Dynamic::class.java)
        mDynamic = dynamic
        findViewById<ImageView>(R.id.imgHead).loadUrl(dynamic.portrait)

        findViewById<TextView>(R.id.txtName).text = dynamic.userName.toString()
        findViewById<TextView>(R.id.txtTime).text = dynamic.releaseTime
        findViewById<TextView>(R.id.textDetails).text = dynamic.context
        // An isGood of 0 means not liked and shows the grey icon; any other value shows the
        // highlighted icon and colour.
        if (dynamic.isGood == 0) {
            findViewById<ImageView>(R.id.ivGood).setImageResource(R.mipmap.icon_dianzan)
            findViewById<TextView>(R.id.tvGoodNum).setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
        } else {
            findViewById<ImageView>(R.id.ivGood).setImageResource(R.mipmap.icon_dianzan3)
            findViewById<TextView>(R.id.tvGoodNum).setTextColor(UiUtils.getInstance().getColor(R.color.color_FF5200))
        }
        findViewById<ImageView>(R.id.ivGood).onClickDelay {
            mDynamic?.let {
                // A post that is already liked ignores the tap, so likes cannot be undone from
                // this screen.
                if (it.isGood == 1) {
                    return@let
                }
                presenter.setType(R.id.ivGood).goodDynamic(it.dynamicId, 1)
            }
        }
        findViewById<ImageView>(R.id.btnShare).onClickDelay {
            shareHtml()
        }
        findViewById<TextView>(R.id.tvGoodNum).text = dynamic.goodNum.toString()
        var mDatas: MutableList<String> = arrayListOf()
        // pic is itself a JSON array of image URLs. If it parses to null or to an empty array, the
        // list stays empty and the grid shows nothing.
        val strings = Gson().fromJson(dynamic.pic, Array<String>::class.java)
        if (strings != null && strings.isNotEmpty()) {
            mDatas.addAll(strings.asList())
        }
        setGridLayoutManager(findViewById(R.id.rvImage), 3)
        var adapter = TrendsImageAdapter(mDatas)
        findViewById<RecyclerView>(R.id.rvImage).adapter = adapter
        // Opens the preview over the whole URL list, starting at the tapped image.
        adapter.setOnItemClickListener { adapter, view, position ->
            startPreview(mDatas, position)
        }
        // Compares the post's author with the stored logged-in user. The author gets the delete
        // sheet, anyone else gets the report sheet, and the isShowing checks stop a second tap
        // from showing a sheet twice.
        findViewById<ImageButton>(R.id.btn).onLoginClickDelay {
            val userId = SPUtils.getInstance().userInfo?.userId
            if (dynamic.userId == userId) {
                if (!delAlert.isShowing) {
                    delAlert.show()
                }
            } else {
                if (!reportAlert.isShowing) {
                    reportAlert.show()
                }
            }
        }
    }

    /**
     * Created on first use. Position 0 is the only item, delete, which opens the confirmation
     * alert.
     */
    val delAlert: AlertView by lazy {
        AlertView(null,
            null,
            "取消",
            null,
            arrayOf("删除"),
            this,
            AlertView.Style.ActionSheet
        ) { o, position ->
            if (position == 0) {
                if (!alertDialog.isShowing) {
                    alertDialog.show()
                }
            }
        }
    }

    val alertDialog: AlertView by lazy {
        AlertView("提示",
            "你确定要删除该动态吗？",
            "取消",
            arrayOf("确定"),
            null,
            this,
            AlertView.Style.Alert
        ) { o, position ->
            if (position == AlertView.CANCELPOSITION) return@AlertView
            // Reached only on confirm. Its reply is tagged TYPE_DEL_TRENDS, which closes the
            // screen.
            mDynamic?.let {
                presenter.setType(TYPE_DEL_TRENDS).deleteDynamic(it.dynamicId)
            }
        }
    }
    val reportAlert: AlertView by lazy {
        AlertView(null,
            null,
            "取消",
            null,
            arrayOf("举报"),
            this,
            AlertView.Style.ActionSheet
        ) { o, position ->
            if (position == 0) {

                // Shows the reason sheet 300 ms after the report item is tapped, rather than in
                // the same callback.
                Handler().postDelayed(Runnable {
                    reportAlertReason.show()

                }, 300)

            }
        }
    }
    /**
     * The reason sheet's positions index this array, so order matters. Tapping the third entry
     * gives position 2 and sends reportDatas[2] as the reason text.
     */
    val reportDatas: Array<String> by lazy {
        arrayOf(
            "其他",
            "色情",
            "政治",
            "暴力"
        )
    }

    val reportAlertReason: AlertView by lazy {
        AlertView("举报原因",
            null,
            "取消",
            null,
            reportDatas,
            this,
            AlertView.Style.ActionSheet
        ) { o, position ->
            if (position == AlertView.CANCELPOSITION) return@AlertView
            mDynamic?.let {
                presenter.setType(TYPE_DEL_REPORT)
                    .reportDynamic(it.dynamicId, reportDatas[position], 1)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_trends_pic_details


    override fun onReceive(data: BaseResponse) {
    }

    /**
     * The server message is shown as a toast for every tagged reply before branching on the tag.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        if (type == TYPE_DEL_TRENDS) {
            // Lets other screens know the post was deleted, then closes this one.
            EventBus.getDefault().post(
                MessageEvent(
                    type = MessageEvent.DEL_TRENDS
                )
            )
            finish()
        } else if (type == TYPE_DEL_REPORT) {

        } else if (type == R.id.ivGood) {
            mDynamic?.let {
                it.isGood = 1
                // Updates the cached post locally rather than reloading it; for example, goodNum 5
                // becomes 6 and isGood becomes 1. Because isGood was just set to 1, the check
                // below always takes the highlighted branch.
                it.goodNum = it.goodNum + 1
                findViewById<TextView>(R.id.tvGoodNum).text = it.goodNum.toString()
                if (it.isGood == 0) {
                    findViewById<ImageView>(R.id.ivGood).setImageResource(R.mipmap.icon_dianzan)
                    findViewById<TextView>(R.id.tvGoodNum).setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                } else {
                    findViewById<ImageView>(R.id.ivGood).setImageResource(R.mipmap.icon_dianzan3)
                    findViewById<TextView>(R.id.tvGoodNum).setTextColor(UiUtils.getInstance().getColor(R.color.color_FF5200))
                }
                // Sends a like event so other screens can react to the change.
                EventBus.getDefault().post(
                    MessageEvent(
                        type = MessageEvent.TRENDS_LIKE
                    )
                )
            }
        }
    }

}
