// Stand-in for TUIKit 4.x ConversationLayout: title bar (id conversation_title) over the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.live.whcd.yingqu.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class ConversationLayout extends LinearLayout {
    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_conversation_layout, this);
    }

    public void initDefault() {
        ((TitleBarLayout) findViewById(R.id.conversation_title)).setTitle(getContext().getString(R.string.tuikit_conversation_title));
        getConversationList().loadConversation();
    }

    public ConversationListLayout getConversationList() { return findViewById(R.id.conversation_list); }
}
