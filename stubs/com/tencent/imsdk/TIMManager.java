// Stand-in for Tencent IM SDK 4.x TIMManager: the app's client of the in-process TIMService.
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() { return INSTANCE; }

    /** A fresh SDK start in this process: nobody logged in, no listeners. */
    public boolean init(Context context, TIMSdkConfig config) {
        TIMService.login = null;
        TIMService.listeners.clear();
        return TIMService.inited = config.getSdkAppId() > 0;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        int code = !TIMService.inited ? 6013
                : identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty() ? 6017 : 0;
        if (code == 0) TIMService.login = identifier;
        TIMService.done(cb, code);
    }

    public void logout(TIMCallBack cb) {
        TIMService.login = null;
        TIMService.done(cb, 0);
    }

    public String getLoginUser() {
        String u = TIMService.login;
        return u == null ? "" : u;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMService.conversation(TIMService.login, type, peer);
    }

    /** The logged-in user's conversations that hold messages, latest first. */
    public List<TIMConversation> getConversationList() { return TIMService.conversations(TIMService.login); }

    public void addMessageListener(TIMMessageListener listener) { TIMService.listeners.add(listener); }

    public void removeMessageListener(TIMMessageListener listener) { TIMService.listeners.remove(listener); }
}
