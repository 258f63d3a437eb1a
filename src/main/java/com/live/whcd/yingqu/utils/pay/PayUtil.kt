/*
 * Starts a payment for a server-issued PayResponse through Alipay or WeChat. Each path builds a
 * request from the response's signed data and passes it to the shared PayAPI instance. The WeChat
 * path first checks that WeChat is installed and parses its JSON payload.
 */
package com.live.whcd.yingqu.utils.pay

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.widget.Toast

import com.google.gson.Gson
import com.live.whcd.yingqu.utils.pay.response.PayResponse
import com.live.whcd.yingqu.utils.pay.response.WechatPay

class PayUtil {

    companion object {
        /**
         * The instance is created on first access, and the lazy delegate synchronizes by default.
         */
        val instance: PayUtil by lazy { PayUtil() }
    }

    fun aliPay(context: Activity, pay: PayResponse, listener: AliPayReq.OnAliPayListener) {
        val req = AliPayReq.Builder()
            .with(context)
            .setSignedAliPayOrderInfo(pay.ali)
            .create()
        PayAPI.instance.sendPayRequest(req)
        // The listener is attached to the request after it has been sent.
        req.setOnAliPayListener(listener)
    }

    fun wechatPay(context: Activity, pay: PayResponse) {
        // If WeChat is missing, a short toast is shown and nothing is sent.
        if (!isWeixinAvilible(context)) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        // pay.wx is JSON whose fields are copied unchanged into the builder.
        val wxPayBean = Gson().fromJson(pay.wx, WechatPay::class.java)
        val req = WechatPayReq.Builder()
            .with(context)
            .setAppId(wxPayBean.appid)
            .setPartnerId(wxPayBean.partnerid)
            .setPrepayId(wxPayBean.prepayid)
            .setPackageValue(wxPayBean.packageX)
            .setNonceStr(wxPayBean.noncestr)
            .setTimeStamp(wxPayBean.timestamp)
            .setSign(wxPayBean.sign)
            .create()
        PayAPI.instance.sendPayRequest(req)
    }

    private fun isWeixinAvilible(context: Context): Boolean {
        val pm = context.packageManager // 获取packagemanager
        val pinfo: List<PackageInfo>? = pm.getInstalledPackages(0)
        if (pinfo != null) {
            // Stops at the first com.tencent.mm match; a null or empty list gives false.
            for (i in pinfo.indices) {
                val pn: String = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
