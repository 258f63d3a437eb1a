// Stand-in for TUIKit 4.x ConversationListLayout: one row per conversation of the logged-in IM user, latest first,
// a C2C one titled with the peer's IM nickname.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.whcd.yingqu.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMService;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class ConversationListLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo info);
    }

    private OnItemClickListener itemClickListener;
    private final TIMMessageListener listener = msgs -> {
        loadConversation();
        return false;
    };

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener l) { itemClickListener = l; }

    public void loadConversation() {
        removeAllViews();
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        for (int i = 0; i < list.size(); i++) {
            TIMConversation c = list.get(i);
            boolean group = c.getType() == TIMConversationType.Group;
            String nick = group ? null : TIMService.nickname(c.getPeer());
            ConversationInfo info = new ConversationInfo(c.getPeer(), nick == null ? c.getPeer() : nick, group);
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tuikit_conversation_item, this, false);
            // A row holds only the title and the last message's text, with none of the avatar,
            // time or unread count that TUIKit's list shows.
            row.setText(info.getTitle() + "\n" + MessageInfoUtil.TIMMessage2MessageInfo(c.getLastMsg()).getExtra());
            int position = i;
            row.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position, info);
            });
            addView(row);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(listener);
        super.onDetachedFromWindow();
    }
}
