package com.live.whcd.yingqu.bean

import com.zhangyf.gift.bean.GiftIdentify

/**
 * A row of the gift banner (RewardLayout). type: 1 gift, 2 noble entrance, 3 guard.
 * Unless set, the identity used to merge combos is the type with giftId.
 */
class SendGiftBean : GiftIdentify, Cloneable {
    var type = 0
    var combNum = 0
    var userName = ""
    var giftName = ""
    var giftImg = ""
    var giftId = ""
    var isVisiable = 0
    var nobleLv = 0
    override var theUserId: String? = null
    override var theGiftId: String? = null
        get() = field ?: "$type:$giftId"
    override var theGiftStay = 0
    override var theGiftCount = 0
    override var theSendGiftSize = 1

    public override fun clone(): Any = super.clone()
}
