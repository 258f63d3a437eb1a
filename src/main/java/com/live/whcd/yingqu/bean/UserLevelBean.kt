package com.live.whcd.yingqu.bean

import com.zhangyf.gift.bean.GiftIdentify

/**
 * A row of the entrance banners (RewardLayout): level or car entrance, or a ranked user
 * (state 1-3).
 */
class UserLevelBean : GiftIdentify, Cloneable {
    var userName = ""
    var userLv = 0
    var isVisiable = 0
    var carNum = 0
    var nobleLv = 0
    var isCar = false
    var pic: String? = null
    var state = 0
    override var theUserId: String? = null
    override var theGiftId: String? = null
    override var theGiftStay = 0
    override var theGiftCount = 0
    override var theSendGiftSize = 1

    public override fun clone(): Any = super.clone()
}
