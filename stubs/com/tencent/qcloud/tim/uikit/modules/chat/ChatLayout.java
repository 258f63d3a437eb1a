// Stand-in for TUIKit 4.x ChatLayout: the messages of one conversation plus a text input, sent through the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.live.whcd.yingqu.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private ChatInfo chatInfo;
    private final TIMMessageListener listener = msgs -> {
        for (TIMMessage m : msgs) {
            TIMConversation c = m.getConversation();
            if (chatInfo != null && c.getType() == chatInfo.getType() && c.getPeer().equals(chatInfo.getId())) {
                load();
                break;
            }
        }
        return false;
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_chat_layout, this);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.chat_message_list)).setAdapter(adapter);
    }

    public void initDefault() {
        EditText input = findViewById(R.id.chat_message_input);
        findViewById(R.id.chat_send_btn).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) return;
            sendMessage(MessageInfoUtil.buildTextMessage(text), false);
            input.setText("");
        });
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        getTitleBar().setTitle(info.getChatName());
        load();
    }

    public TitleBarLayout getTitleBar() { return findViewById(R.id.chat_title_bar); }

    public InputLayout getInputLayout() { return findViewById(R.id.chat_input_layout); }

    /** Sends to the current ChatInfo's conversation; retry makes no difference here (failed messages are not listed). */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (chatInfo == null) return;
        conversation().sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) { ToastUtil.toastShortMessage(desc); }

            @Override
            public void onSuccess(TIMMessage m) { load(); }
        });
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    private void load() {
        // Only the latest 100 messages stored on the device are read, and older ones are never
        // fetched, whereas TUIKit's chat list loads earlier messages when scrolled to the top.
        conversation().getLocalMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onSuccess(List<TIMMessage> list) {
                rows.clear();
                for (int i = list.size() - 1; i >= 0; i--) {
                    MessageInfo m = MessageInfoUtil.TIMMessage2MessageInfo(list.get(i));
                    // Each row is plain text, the sender and then the message text, without the
                    // avatars and bubbles that TUIKit draws.
                    rows.add(m.getFromUser() + ": " + m.getExtra());
                }
                adapter.notifyDataSetChanged();
            }
        });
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
