// Stand-in for TUIKit 4.x ConversationInfo.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String id;
    private final String title;
    private final boolean group;

    public ConversationInfo(String id, String title, boolean group) {
        this.id = id;
        this.title = title;
        this.group = group;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public boolean isGroup() { return group; }

    @Override
    public String toString() { return "ConversationInfo{id=" + id + ", title=" + title + ", group=" + group + "}"; }
}
