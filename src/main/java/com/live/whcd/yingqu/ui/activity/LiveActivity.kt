/*
 * Hosts a live room that keeps the screen on and requests details for the "anchorId" extra. When
 * details arrive, onReceive builds a LiveViewFragment from them with the stream url, the full
 * LiveData as JSON and the anchor id. It also shows a non-cancelable LiveDialogFragment overlay
 * and joins the IM group. The details are kept in mLive so that onDestroy can leave the same
 * group. No quit is attempted if details never arrived.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.WindowManager

import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.LiveDialogFragment
import com.live.whcd.yingqu.ui.fragment.LiveViewFragment
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager

class LiveActivity : BaseActivity() {

    /**
     * One lazily created instance, so a later response replaces it in the container under the same
     * tag.
     */
    val fragment by lazy { LiveViewFragment() }
    var mLive: LiveData? = null

    override fun initData(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Together with the translucent status bar set in setStatusBar, content may extend beneath
        // the status bar.
        rootView.fitsSystemWindows = false
        showToolBar(false)
        val mAnchor = intent.getStringExtra("anchorId")
        val mIsAnchor = intent.getBooleanExtra("isAnchor", false)
        presenter.setType(0).getLiveDet(mAnchor)
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val live = Gson().fromJson<LiveData>(json, LiveData::class.java)
        // Kept only so onDestroy knows which IM group to quit.
        mLive = live
        val bundle = Bundle()
        bundle.putString("url", live.getUrl)
        bundle.putString("data", Gson().toJson(live))
        bundle.putString("anchorId", live.anchorId)
        // Arguments are attached before the transaction that adds the fragment.
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "LiveViewFragment").commit()

        val dialog = LiveDialogFragment(live)
        // The overlay cannot be dismissed by back or by an outside touch.
        dialog.isCancelable = false
        // After a restore the overlay is back already, and a second one would lie over it.
        if (supportFragmentManager.findFragmentByTag("MainDialogFragment") == null)
            dialog.show(supportFragmentManager, "MainDialogFragment")

        // 加入IM群组
        TIMGroupManager.getInstance().applyJoinGroup(
            live.imGroupId, "", object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("tim join group failed:" + desc)
                }

                override fun onSuccess() {
                    LogUtils.e("tim join group success")

                }

            }
        )
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun setStatusBar() {
        // Status bar alpha 0 and no offset view.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_container
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when mLive is null, that is, when no details arrived.
        mLive?.let {
            // 退出IM群组
            TIMGroupManager.getInstance().quitGroup(it.imGroupId, object : TIMCallBack {
                override fun onSuccess() {
                    LogUtils.e("tim quit group success:")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("tim quit group failed:" + desc)
                }
            })
        }
    }
}
