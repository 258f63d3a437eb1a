/*
 * Hosts two child pages in a tab-linked pager and lets the user start publishing a post from a
 * send button. The send button reads the cached user info and branches on its isAnchor value: 1
 * opens a dialog offering video or picture posting, 0 opens a prompt leading to
 * AnchorNotAuthActivity, and any other value opens AnchorStateActiivity. The dialog's buttons are
 * looked up lazily from the one inflated layout that the dialog also uses as its content. That way
 * the listeners set in initView attach to the same views the dialog shows.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.AnchorNotAuthActivity
import com.live.whcd.yingqu.ui.activity.AnchorStateActiivity
import com.live.whcd.yingqu.ui.activity.HomeActivity
import com.live.whcd.yingqu.ui.activity.SendPicTrendsActivity
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_home_trends.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class HomeTrendsFragment : BaseFragment() {
    /**
     * Order must match fragemts, because the pager adapter pairs titles with pages by index.
     */
    private val tabs by lazy {
        listOf("视频", "动态")
    }
    private val fragemts by lazy {
        listOf<BaseFragment>(TrendsVideoFragment(), TrendsFragment())
    }
    override fun getLayoutResId(): Int = R.layout.fragment_home_trends

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {
        // The child fragment manager is used because the pager pages are nested inside this
        // fragment.
        childFragmentManager.let {
            viewPager.adapter = MyFragementPagerAdapter(it, tabs, fragemts)
            tabLayout.setupWithViewPager(viewPager)
        }
        btnSend.onLoginClickDelay {
            // If no user info is cached, the click does nothing.
            SPUtils.getInstance().userInfo?.apply {
                if (this.isAnchor==1){
                    sendTrendsDialog.show()
                }else  if (this.isAnchor==0){
                    becomeAnchorDialog.show()
                }else{
                    startActivity<AnchorStateActiivity>()
                }
            }
        }
        btnClose.onClick {
            sendTrendsDialog.dismiss()
        }
        btnVideo.onClickDelay {
            // The dialog is dismissed before any navigation so it does not stay open over the next
            // screen.
            sendTrendsDialog.dismiss()
            SPUtils.getInstance().userInfo?.apply {
                // Video posting is handed to the host activity, so this fragment must sit inside a
                // HomeActivity or the cast throws.
                if (this.isAnchor==1){
                   (activity as HomeActivity).sendVideoTrends()
                }else  if (this.isAnchor==0){
                    startActivity<AnchorNotAuthActivity>()
                }else{
                    startActivity<AnchorStateActiivity>()
                }
            }

        }
        btnPic.onClickDelay {
            sendTrendsDialog.dismiss()
            SPUtils.getInstance().userInfo?.apply {
                if (this.isAnchor==1){
                    startActivity<SendPicTrendsActivity>()
                }else  if (this.isAnchor==0){
                    startActivity<AnchorNotAuthActivity>()
                }else{
                    startActivity<AnchorStateActiivity>()
                }
            }

        }
    }

    val becomeAnchorDialog by lazy {
        AlertView(
            "提示",
            "成为主播就可以发布新鲜动态",
            "取消",
            arrayOf("成为主播"),
            null,
            activity,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Position 0 is the only entry in the item array, the become-anchor button.
                    if (position == 0) {
                        startActivity<AnchorNotAuthActivity>()
                    }
                }

            })
    }
    /**
     * Inflated without a parent, so the root's layout params are not applied until the dialog
     * takes it as its content view.
     */
    val sendTrendsView  by lazy {
        LayoutInflater.from(activity).inflate(R.layout.dialog_push_trends, null, false)
    }
    val btnClose  by lazy {
        sendTrendsView.find<View>(R.id.btnClose)
    }
    val btnVideo  by lazy {
        sendTrendsView.find<View>(R.id.btnVideo)
    }
    val btnPic  by lazy {
        sendTrendsView.find<View>(R.id.btnPic)
    }
    /**
     * activity!! requires the fragment to be attached on first access, which happens only when a
     * button click shows or dismisses the dialog.
     */
    val sendTrendsDialog by lazy {
        AlertDialog.Builder(activity!!, R.style.NoBackGroundDialog).setView(sendTrendsView).create();
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun loadData(page: Int) {

    }
}
