// Stand-in for Tencent IM SDK 4.x TIMElemType (the element kinds this replacement carries).
package com.tencent.imsdk;

public enum TIMElemType { Text, Custom }
