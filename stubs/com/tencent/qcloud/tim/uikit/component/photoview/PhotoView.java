// Stand-in for TUIKit 4.x PhotoView: a plain ImageView (no zoom gestures).
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) { super(context); }
}
