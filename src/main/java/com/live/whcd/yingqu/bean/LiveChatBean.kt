package com.live.whcd.yingqu.bean

import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.bean.respone.PKGiftInfo

/**
 * A live-room IM message, sent as Gson JSON. type: 0 chat text, 1 gift, 2 entered room, 3 opened
 * guard, 5 PK gift points.
 */
class LiveChatBean {
    var type = 0
    lateinit var userInfo: UserInfo
    var content = ""
    var gift: LiveGift? = null
    var pkInfos: PKGiftInfo? = null
}
