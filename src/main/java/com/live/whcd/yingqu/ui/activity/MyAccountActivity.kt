/*
 * Shows the account balance: it requests user info on start, stores the reply locally and renders
 * the balance from that stored copy. Three buttons open the recharge record, consumption record
 * and recharge screens.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_my_account.*
import org.jetbrains.anko.startActivity

class MyAccountActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_my_account

    override fun initData(savedInstanceState: Bundle?) {

        presenter.getUserInfo()

        btnRechargeRecord.onClickDelay {
            startActivity<RechargeRecordActivity>()
        }
        btnConsumRecord.onClickDelay {
            startActivity<ConsumRecordActivity>()
        }
        btnRecharge.onClickDelay {
            startActivity<RechargeActivity>()
        }
    }

    override fun onReceive(data: BaseResponse) {
        // Serialising the untyped payload and parsing it again turns it into a UserInfo.
        val json = Gson().toJson(data.data)
        val bean = Gson().fromJson(json,UserInfo::class.java)
        SPUtils.getInstance().putUserInfo(bean)
        setData()
    }

    private fun setData() {
        // Reads back the stored copy; if none exists, the balance text is left as it was.
        val userInfoBean = SPUtils.getInstance().userInfo
        userInfoBean?.let {
            tvBalance.text = it.myMoney.toString()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
