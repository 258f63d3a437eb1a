// Stand-in for LiteAVSDK (com.tencent.rtmp): player settings (defaults only).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
