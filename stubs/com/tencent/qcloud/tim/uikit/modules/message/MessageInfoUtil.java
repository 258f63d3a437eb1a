// Stand-in for TUIKit 4.x MessageInfoUtil.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return new MessageInfo(msg, text);
    }

    public static MessageInfo buildCustomMessage(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return new MessageInfo(msg, "[自定义消息]");
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg) {
        // Any non-text first element gets the same placeholder, while TUIKit shows images, sound,
        // video and files as their own kinds.
        TIMElem e = msg.getElement(0);
        return new MessageInfo(msg, e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : "[自定义消息]");
    }
}
