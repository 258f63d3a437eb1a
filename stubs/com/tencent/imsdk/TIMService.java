// Stand-in for the Tencent IM service behind IM SDK 4.x: users' conversations, groups and message delivery, in-process.
// The service side (backend, tests playing another user) calls its public methods; the app goes through TIMManager.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TIMService {
    static volatile boolean inited;
    static volatile String login;
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, Map<String, TIMConversation>> convs = new HashMap<>();
    private static final Map<String, String> nicks = new HashMap<>();
    private static long seq;

    private TIMService() {}

    /** Creates the group if it does not exist (as a backend does through IM's REST API) and adds owner (may be null). */
    public static synchronized void createGroup(String groupId, String owner) {
        Set<String> g = groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
        if (owner != null) g.add(owner);
    }

    /** Returns 0, or 10010 (no such group) or 10013 (already a member). */
    public static synchronized int joinGroup(String user, String groupId) {
        Set<String> g = groups.get(groupId);
        return g == null ? 10010 : g.add(user) ? 0 : 10013;
    }

    /** Returns 0, or 10010 (no such group) or 10007 (not a member). */
    public static synchronized int quitGroup(String user, String groupId) {
        Set<String> g = groups.get(groupId);
        return g == null ? 10010 : g.remove(user) ? 0 : 10007;
    }

    /** Sets user's nickname, as a backend imports it with the account and sets it again on a rename. */
    public static synchronized void setNickname(String user, String nick) {
        nicks.put(user, nick);
    }

    /** The nickname set for user, or null. */
    public static synchronized String nickname(String user) {
        return nicks.get(user);
    }

    public static synchronized boolean isMember(String user, String groupId) {
        Set<String> g = groups.get(groupId);
        return g != null && g.contains(user);
    }

    /**
     * Delivers msg as sent by sender: C2C to peer, Group to every member of group peer, sender included.
     * Each receiver keeps it in its conversation; the logged-in user's listeners get it on the main looper.
     * Returns 0, or 6017 (bad arguments), 10010 (no such group) or 10007 (sender not a member).
     */
    public static synchronized int deliverFrom(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        if (sender == null || sender.isEmpty() || peer == null || peer.isEmpty() || msg == null) return 6017;
        boolean group = type == TIMConversationType.Group;
        Set<String> g = groups.get(peer);
        if (group && g == null) return 10010;
        if (group && !g.contains(sender)) return 10007;
        msg.sender = sender;
        msg.seq = ++seq;
        msg.conv = conversation(sender, type, peer);
        Collection<String> to = group ? g : new LinkedHashSet<>(Arrays.asList(sender, peer));
        String user = login;
        List<TIMMessage> news = new ArrayList<>();
        for (String u : to) {
            TIMMessage m = msg.copy(conversation(u, type, group || u.equals(sender) ? peer : sender));
            m.conv.msgs.add(m);
            if (u.equals(user) && (group || !u.equals(sender))) news.add(m);
        }
        if (!news.isEmpty()) post(() -> {
            if (!user.equals(login)) return;
            for (TIMMessageListener l : listeners) if (l.onNewMessages(news)) break;
        });
        return 0;
    }

    static synchronized TIMConversation conversation(String user, TIMConversationType type, String peer) {
        if (user == null) return new TIMConversation(null, type, peer);
        return convs.computeIfAbsent(user, k -> new LinkedHashMap<>())
                .computeIfAbsent(type + "/" + peer, k -> new TIMConversation(user, type, peer));
    }

    static synchronized List<TIMConversation> conversations(String user) {
        List<TIMConversation> r = new ArrayList<>();
        Map<String, TIMConversation> m = user == null ? null : convs.get(user);
        if (m != null) for (TIMConversation c : m.values()) if (!c.msgs.isEmpty()) r.add(c);
        r.sort((a, b) -> Long.compare(b.getLastMsg().seq, a.getLastMsg().seq));
        return r;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static void done(TIMCallBack cb, int code) {
        if (cb != null) post(() -> {
            if (code == 0) cb.onSuccess();
            else cb.onError(code, desc(code));
        });
    }

    static String desc(int code) {
        switch (code) {
            case 6013: return "sdk not initialized";
            case 6014: return "not logged in";
            case 6017: return "invalid parameters";
            case 10007: return "not a member of the group";
            case 10010: return "group does not exist";
            case 10013: return "already a member of the group";
            default: return "error " + code;
        }
    }
}
