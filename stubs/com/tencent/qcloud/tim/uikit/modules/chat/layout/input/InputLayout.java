// Stand-in for TUIKit 4.x InputLayout: voice and more buttons (inert, no recorder or panels), text input, send button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.live.whcd.yingqu.R;

public class InputLayout extends LinearLayout {
    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tuikit_input_layout, this);
    }

    public void disableAudioInput(boolean disable) { findViewById(R.id.chat_voice_btn).setVisibility(disable ? GONE : VISIBLE); }

    public void disableMoreInput(boolean disable) { findViewById(R.id.chat_more_btn).setVisibility(disable ? GONE : VISIBLE); }
}
