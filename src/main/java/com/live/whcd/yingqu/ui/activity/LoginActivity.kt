/*
 * Signs the user in either with phone and password or through WeChat or QQ authorization via
 * UMShareAPI, with requests sent through the presenter and results coming back through the two
 * onReceive overloads. A phone login is sent with type 0, while a third-party login forwards the
 * authorized uid, name and avatar tagged THRID_LOGIN. The typed result either stores the token and
 * opens HomeActivity, or, when no phone is bound, opens ThreeBandPhoneActivity. The uid and type
 * fields carry state from the authorization callback to that hand-off.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Token
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * @Description: 登录界面
 */
class LoginActivity : BaseActivity() {

    /**
     * Filled in onComplete and later passed as the "uid" extra to ThreeBandPhoneActivity.
     */
    private var uid = ""
    /**
     * Presenter type for WeChat and QQ logins; the typed onReceive acts only on results with this
     * value.
     */
    private val THRID_LOGIN = 3

    /**
     * Platform choice: 0 for WeChat, 1 for QQ. onComplete picks the login call from it, and it is
     * forwarded as the "type" extra.
     */
    private var type = 0

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        btnRegister.onClickDelay {
            startActivity<RegisterActivity>()
        }
        btnForgetPwd.onClickDelay {
            startActivity<ForgetPwdActivity>()
        }
        btnLogin.onClickDelay {
            val phone = etPhone.text.toString()
            val pwd = etPassword.text.toString()
            // An empty field shows its own hint as a toast and stops before any request is sent.
            if (phone.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }
            if (pwd.isEmpty()) {
                toast(etPassword.hint)
                return@onClickDelay
            }
            presenter.setType(0).login(phone, pwd)
        }
        btnWechat.onClickDelay {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
            type = 0
        }
        btnQQ.onClickDelay {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
            type = 1
        }
    }


    override fun getLayoutId(): Int
        = R.layout.activity_login

    override fun onReceive(data: BaseResponse) {
        // Round-trips the untyped payload through JSON so that Gson can bind it to Token.
        val json = Gson().toJson(data.data)
        val token = Gson().fromJson(json,Token::class.java)
        SPUtils.getInstance().putToken(token.token)
        startActivity<HomeActivity>()
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        if (type == THRID_LOGIN) {
            val token = Gson().fromJson(json, Token::class.java)
            // Any isPhone other than 1 means the account still needs a phone number, so no token
            // is saved yet.
            if (token.isPhone != 1){
                startActivity<ThreeBandPhoneActivity>(
                    "uid" to uid,
                    "type" to this.type
                )
            } else {
                SPUtils.getInstance().putToken(token.token)
                startActivity<HomeActivity>()
                finish()
            }
        }
    }

    /**
     * Shows a non-cancelable dialog on start and dismisses it on completion, error and cancel.
     */
    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            showDialog("登录中...", false)
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LogUtils.e("data" + data.keys)
            disDialog()
            //授权成功回调
            val openId = data["openid"]
            val uid = data["uid"]
            val name = data["name"]
            val iconUrl = data["iconurl"]
            this@LoginActivity.uid = uid!!
            // Any type other than 0 or 1 sends no request.
            when(type){
                0 -> presenter.setType(THRID_LOGIN).weChatLogin(uid,name!!, iconUrl!!)
                1 -> presenter.setType(THRID_LOGIN).qqLogin(uid,name!!, iconUrl!!)
            }
        }


        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            disDialog()
            LogUtils.e("========"+t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            disDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        disDialog()
        // Hands the result to the SDK so that the authorization started by getPlatformInfo can
        // finish and reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        disDialog()
    }
}
