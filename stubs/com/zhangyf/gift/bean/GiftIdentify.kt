// Stand-in for RewardLayout (com.zhangyf.gift), the app's modified version: what a gift bean exposes (String ids).
package com.zhangyf.gift.bean

interface GiftIdentify {
    var theUserId: String?
    var theGiftId: String?
    var theGiftStay: Int
    var theGiftCount: Int
    var theSendGiftSize: Int
}
