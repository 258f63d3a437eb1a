// Stand-in for Tencent IM SDK 4.x TIMMessage.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender;
    TIMConversation conv;
    long seq;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) { return i >= 0 && i < elems.size() ? elems.get(i) : null; }

    public String getSender() { return sender; }

    public TIMConversation getConversation() { return conv; }

    public boolean isSelf() { return sender != null && conv != null && sender.equals(conv.owner); }

    TIMMessage copy(TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.seq = seq;
        m.conv = c;
        return m;
    }
}
