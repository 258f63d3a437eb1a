package com.live.whcd.yingqu.bean

/**
 * PK signalling between anchors, sent as Gson JSON in a TIMCustomElem. cmd is "pk" or "join_pk".
 */
class PKMessage {
    var cmd: String? = null
    lateinit var data: PKData
    lateinit var userInfo: UserInfo

    /**
     * type "request"/"response"/"join_pk", action "start", result "reject"/"accept",
     * accelerateURL the sender's play URL, roomID the PK IM group id.
     */
    class PKData {
        var type: String? = null
        var action: String? = null
        var result: String? = null
        lateinit var accelerateURL: String
        lateinit var roomID: String
    }
}
