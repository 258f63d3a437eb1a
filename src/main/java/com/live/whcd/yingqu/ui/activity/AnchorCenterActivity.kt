/*
 * Anchor hub screen that shows the cached anchor income and sends each button to its own screen.
 * The balance is read once from locally stored user info when the screen starts, so it does not
 * refresh while the screen stays open. If no user info is stored, the balance text keeps its
 * layout default.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_anchor_center.*
import org.jetbrains.anko.startActivity

/**
 * 主播中心
 */
class AnchorCenterActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        SPUtils.getInstance().userInfo?.let {
            tvBalance.text = it.anchorIncome.toString()
        }

        btnVideo.onClickDelay {
            startActivity<OffLineVideoActivity>()
        }
        btnMyProfit.onClickDelay {
            startActivity<MyProfitActivity>()
        }
        // This button uses the login-guarded click. The user id is read from stored info at click
        // time, and nothing opens if that info is absent.
        btnMyTrends.onLoginClickDelay {
            SPUtils.getInstance().userInfo?.let { userBean ->
                startActivity<PersionalHomeActivity>("userId" to userBean.userId)
            }
        }
        btnMyGuard.onClickDelay {
            startActivity<MyGuardActivity>()
        }
        btnRule.onClickDelay {
            startActivity<RichTextActivity>("type" to 4)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_anchor_center

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
