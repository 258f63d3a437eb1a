/*
 * Runs the anchor's live room. It fetches live details for the anchor id, then mounts the live
 * view fragment and joins the room's IM group. initData only sends the request; onReceive does the
 * setup and stores the result in mLive. onDestroy needs mLive to quit the same group, so if no
 * response arrived, no group is quit. The back key is swallowed, which keeps the anchor in the
 * room until it is left some other way.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.fragment.AnchorLiveDialogFragment
import com.live.whcd.yingqu.ui.fragment.AnchorLiveViewFragment
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager

class AnchorLiveActivity : BaseActivity() {

    var mLive : LiveData? = null
    /**
     * Built lazily once, so a repeated response re-attaches the same instance with new arguments.
     */
    val fragment by lazy { AnchorLiveViewFragment(anchorId)  }
    val anchorId by lazy { intent.getStringExtra("anchorId") }
    override fun initData(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        rootView.fitsSystemWindows = false
        showToolBar(false)
        presenter.setType(0).getLiveDet(anchorId)
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val bean = Gson().fromJson(json, LiveData::class.java)
        // The caller's "data" extra passes to the fragment unchanged, while anchorId comes from
        // the response rather than the intent.
        val datas = intent.getStringExtra("data")
        val bundle = Bundle()
        bundle.putString("anchorId", bean.anchorId)
        bundle.putString("data",datas)
        mLive = bean
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.container,fragment,"LiveViewFragment").commit()
        // Shows a dialog built from the received bean, unless a restore brought the old one back.
        if (supportFragmentManager.findFragmentByTag("AnchorLiveDialogFragment") == null)
            AnchorLiveDialogFragment(bean).show(supportFragmentManager,"AnchorLiveDialogFragment")
        // Join results are only logged, so a failed join does not stop the screen.
        TIMGroupManager.getInstance().applyJoinGroup(bean.imGroupId,"",object :TIMCallBack{
            override fun onSuccess() {
                LogUtils.d("anchor join group success")
            }

            override fun onError(code: Int, msg: String?) {
                LogUtils.e("anchor join group failed code = $code,msg = $msg")
            }
        })
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the app-wide PK flag each time this screen is destroyed.
        App.inPk = false
        mLive?.let {
            TIMGroupManager.getInstance().quitGroup(it.imGroupId,object :TIMCallBack{
                override fun onSuccess() {
                    LogUtils.e("tim quit group success:")
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtils.e("tim quit group failed:$msg")
                }
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 监听back键的代码
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                LogUtils.d("按下返回键")
                // Returning true consumes the back press, so the activity is not finished by it.
                return true
            }

        }

        return super.onKeyDown(keyCode, event)


    }
    override fun getLayoutId(): Int = R.layout.activity_container
}
