// Stand-in for TUIKit 4.x TUIKitConfigs (no options are read by this stand-in).
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() { return CONFIGS; }
}
