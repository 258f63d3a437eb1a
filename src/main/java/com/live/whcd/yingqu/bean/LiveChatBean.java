package com.live.whcd.yingqu.bean;

import com.live.whcd.yingqu.bean.respone.LiveGift;
import com.live.whcd.yingqu.bean.respone.PKGiftInfo;

/**
 * A live-room IM message, sent as Gson JSON. type: 0 chat text, 1 gift, 2 entered room, 3 opened
 * guard, 5 PK gift points. Java fields, so callers may treat userInfo as nullable or not.
 */
public class LiveChatBean {
    public int type;
    public UserInfo userInfo;
    public String content;
    public LiveGift gift;
    public PKGiftInfo pkInfos;
}
