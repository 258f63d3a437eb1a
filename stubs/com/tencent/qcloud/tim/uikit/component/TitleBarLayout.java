// Stand-in for TUIKit 4.x TitleBarLayout: a bar with a middle title.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.whcd.yingqu.R;

public class TitleBarLayout extends LinearLayout {
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tuikit_title_bar, this);
    }

    /**
     * Always writes the middle title; TUIKit's setTitle also takes a position (left, middle or
     * right).
     */
    public void setTitle(CharSequence title) { ((TextView) findViewById(R.id.title_bar_middle)).setText(title); }
}
