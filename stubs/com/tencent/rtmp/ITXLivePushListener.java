// Stand-in for LiteAVSDK (com.tencent.rtmp): push events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
