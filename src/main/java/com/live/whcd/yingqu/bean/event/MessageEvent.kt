/*
 * Pairs a payload with a string tag, so that receivers can tell events apart by matching type
 * against the constants in the companion object.
 */
package com.live.whcd.yingqu.bean.event

/**
 * data defaults to an empty string, so an event with no payload needs only a type. Because data is
 * typed Any, receivers must cast it themselves.
 */
class MessageEvent(val data: Any = "", val type: String) {
    /**
     * These are plain val rather than const val, so Java code reads them through getters on the
     * Companion object.
     */
    companion object {
        val TYPE_GET_UUID = "type_get_uuid"

        val FINISH_LAST_ACTIVITY = "finish_last_activity"

        val UPDATA_USER_INFO = "updata_user_info"

        val PUSH_VIDEO_SUCCESS = "push_video_success"

         val SWITCH_CAMERA =" switch_camera"

         val BEAUTY_CAMERA="beauty_camera"

         val OPEN_MUTE="open_mute"

        val OPEN_LIGHT ="open_light"

        val SEND_GIFT ="send_gift"

        val GIFT_MESSAGE ="gift_message"

        val OPEN_GUARD ="open_guard"

        val NOBLE_IN_ROOM ="noble_in_room"

        val CAR_IN_ROOM ="car_in_room"

        val LEVEL_IN_ROOM ="level_in_room"

        val LIST_IN_ROOM ="list_in_room"

        val WECHAT_PAY ="wechat_pay"

        val REFRESH_RANK ="refresh_rank"

        val IN_PK ="in_pk"

        val PK_INFOS ="pk_infos"

        val TO_HOME_FOLLOW ="to_home_follow"

        val VIDEO_LIKE ="video_like"

        val DEL_TRENDS ="del_trends"

        val TRENDS_LIKE ="trends_like"

        val REFRESH_TRENDS ="refresh_trends"

        val FOLLOW_ANCHOR ="follow_anchor"

        val SHOW_EMPTY ="show_empty"

        val CHAT_MESSAGE ="chat_message"


    }
}
