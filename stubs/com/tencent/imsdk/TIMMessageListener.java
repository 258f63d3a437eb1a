// Stand-in for Tencent IM SDK 4.x TIMMessageListener: returning true stops delivery to later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
