// Stand-in for TUIKit 4.x MessageInfo: a TIMMessage and its display text.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    private final TIMMessage timMessage;
    private final String extra;

    public MessageInfo(TIMMessage timMessage, String extra) {
        this.timMessage = timMessage;
        this.extra = extra;
    }

    public TIMMessage getTIMMessage() { return timMessage; }

    public String getExtra() { return extra; }

    public String getFromUser() { return timMessage.getSender(); }
}
