/*
 * Shows a grid of diamond packages, lets the user pick one, then asks for a payment method and
 * starts a recharge. initData asks the presenter for the package list, and the untyped onReceive
 * fills mDatas from that reply. Picking an action-sheet entry sets payType and sends a recharge
 * request under a type constant. The typed onReceive matches that same constant and passes the
 * PayResponse to PayUtil's Alipay or WeChat path according to payType. A WeChat success is
 * reported separately, through onMessageEvent.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.Diamond
import com.live.whcd.yingqu.bean.respone.MoneyRecharge
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.adapter.RechargeAdapter
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import com.live.whcd.yingqu.utils.pay.AliPayReq
import com.live.whcd.yingqu.utils.pay.PayUtil
import com.live.whcd.yingqu.utils.pay.response.PayResponse

import kotlinx.android.synthetic.main.activity_recharge.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RechargeActivity : BaseActivity() {
    /**
     * The adapter is built on this same list, so adding to mDatas and notifying the adapter is how
     * the grid updates.
     */
    val mDatas by lazy { ArrayList<Diamond>() }
    val mAdapter by lazy { RechargeAdapter(mDatas) }
    /**
     * 1 picks the Alipay branch and 2 the WeChat branch in onReceive(data, type); it is set before
     * the request because the response itself does not say which method was used.
     */
    var payType = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.setGridLayoutManager(3)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
        }
        presenter.setType(0).diamondList()
        // The balance comes from cached user info; with none stored, the layout's own text stays.
        val userInfo = SPUtils.getInstance().userInfo
        if (userInfo != null) {
            tvBalance.text = userInfo.myMoney.toString()
        }
        btnRecharge.onLoginClickDelay {
            // -1 means no package is chosen, so the sheet only opens once mDatas[selectPosition]
            // in alert is a valid lookup.
            if (mAdapter.selectPosition == -1) {
                toast("请选择支付方式")
            } else {
                // This keeps repeated taps from showing the same sheet again while it is already
                // open.
                if (alert.isShowing.not()) {
                    alert.show()
                }
            }
        }
        btnAgreement.onClickDelay {
            startActivity<RichTextActivity>("type" to 2)
        }
    }

    val alert: AlertView by lazy {
        AlertView("充值", null, "取消", null, arrayOf("支付宝", "微信"), this@RechargeActivity, AlertView.Style.ActionSheet, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    0 -> {
                        payType = 1
                        // This constant is the same one matched in onReceive(data, type), which
                        // sends the reply to the payment branch; the second argument matches
                        // payType.
                        presenter.setType(2131296438)
                            .recharge(mDatas[mAdapter.selectPosition].diamondId, 1)
                    }
                    1 -> {
                        payType = 2
                        presenter.setType(2131296438)
                            .recharge(mDatas[mAdapter.selectPosition].diamondId, 2)
                    }
                }
            }
        })
    }

    override fun onReceive(data: BaseResponse) {
        // Converting to JSON and back turns the untyped data field into a MoneyRecharge.
        var json = Gson().toJson(data.data)
        val money = Gson().fromJson(json, MoneyRecharge::class.java)
        // The list is appended to without being cleared, so every reply adds to the entries
        // already shown.
        mDatas.addAll(money.diamond)
        mAdapter.notifyDataSetChanged()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        var json = Gson().toJson(data.data)
        when (type) {
            //充值
            2131296438 -> {
                val payResponse = Gson().fromJson(json, PayResponse::class.java)
                when (payType) {
                    //支付宝
                    1 -> {
                        // Only a successful payment shows a toast; the other three callbacks do
                        // nothing.
                        PayUtil.instance.aliPay(this, payResponse, object : AliPayReq.OnAliPayListener {
                            override fun onPaySuccess(resultInfo: String?) {
                                toast("支付成功")
                            }

                            override fun onPayConfirmimg(resultInfo: String?) {
                            }

                            override fun onPayCheck(status: String?) {
                            }

                            override fun onPayFailure(resultInfo: String?) {
                            }

                        })
                    }
                    //微信
                    2 -> {
                        // No listener is passed here, so the WeChat outcome arrives as a
                        // WECHAT_PAY MessageEvent.
                        PayUtil.instance.wechatPay(this, payResponse)
                    }
                }
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // The base class handles the event first, and only then is the WeChat success toast shown.
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.WECHAT_PAY -> {
                toast("支付成功")
            }
        }
    }
}
