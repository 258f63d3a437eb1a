// Stand-in for Tencent IM SDK 4.x TIMElem.
package com.tencent.imsdk;

public abstract class TIMElem {
}
