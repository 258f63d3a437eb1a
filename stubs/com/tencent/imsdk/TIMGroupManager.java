// Stand-in for Tencent IM SDK 4.x TIMGroupManager: group membership of the logged-in user in TIMService.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() { return INSTANCE; }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String u = TIMService.login;
        TIMService.done(cb, u == null ? 6014 : TIMService.joinGroup(u, groupId));
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String u = TIMService.login;
        TIMService.done(cb, u == null ? 6014 : TIMService.quitGroup(u, groupId));
    }
}
