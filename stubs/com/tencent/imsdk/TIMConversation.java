// Stand-in for Tencent IM SDK 4.x TIMConversation: one user's conversation held by the in-process TIMService.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }

    public TIMMessage getLastMsg() {
        synchronized (TIMService.class) {
            return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        }
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> r;
        synchronized (TIMService.class) {
            int end = lastMsg == null ? msgs.size() : Math.max(msgs.indexOf(lastMsg), 0);
            r = new ArrayList<>(msgs.subList(Math.max(0, end - count), end));
        }
        Collections.reverse(r);
        TIMService.post(() -> cb.onSuccess(r));
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String me = TIMService.login;
        int code = me == null || !me.equals(owner) ? 6014 : TIMService.deliverFrom(me, type, peer, msg);
        if (cb != null) TIMService.post(() -> {
            if (code == 0) cb.onSuccess(msg);
            else cb.onError(code, TIMService.desc(code));
        });
    }
}
