package com.live.whcd.yingqu

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.net.NetProvider
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.SPUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import org.greenrobot.eventbus.EventBus

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        UiUtils.getInstance().init(this)
        SPUtils.getInstance().init(this)
        RetrofitHelper().init(object : NetProvider {
            override val timeout = 30L
            override val baseUrl = Constants.API_BASE_URL
            override val headers = emptyMap<String, String>()
        })
        OssManager.getInstance().init(this)
        TUIKit.init(this, IM_APP_ID, TUIKitConfigs.getConfigs())
        TIMManager.getInstance().addMessageListener(imListener)
        JPushInterface.init(this)
    }

    /**
     * IM messages arrive on the main thread. Group text (LiveChatBean JSON) is posted as a String, custom
     * elements (PK signalling, PK points) as the TIMMessage; private text lights the unread dot.
     * As with the real SDK, own sends are not news: the room shows them when it sends them.
     */
    private val imListener = TIMMessageListener { msgs ->
        for (msg in msgs) {
            if (msg.isSelf) continue
            when (val elem = msg.getElement(0)) {
                is TIMCustomElem -> EventBus.getDefault().post(msg)
                is TIMTextElem -> if (msg.conversation.type == TIMConversationType.C2C) hasUnRead = true
                else EventBus.getDefault().post(elem.text)
            }
        }
        false
    }

    companion object {
        private const val IM_APP_ID = 1400000001
        /** The gift chosen in the gift dialog. */
        var mGift: LiveGift? = null
        /** An unread private message arrived. */
        var hasUnRead = false
        /** This anchor is in a PK. */
        var inPk = false
    }
}
