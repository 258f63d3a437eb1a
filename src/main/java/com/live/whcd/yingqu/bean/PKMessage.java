package com.live.whcd.yingqu.bean;

/**
 * PK signalling between anchors, sent as Gson JSON in a TIMCustomElem. cmd is "pk" or "join_pk".
 */
public class PKMessage {
    public String cmd;
    public PKData data;
    public UserInfo userInfo;

    /**
     * type "request"/"response"/"join_pk", action "start", result "reject"/"accept",
     * accelerateURL the sender's play URL, roomID the PK IM group id.
     */
    public static class PKData {
        public String type;
        public String action;
        public String result;
        public String accelerateURL;
        public String roomID;
    }
}
