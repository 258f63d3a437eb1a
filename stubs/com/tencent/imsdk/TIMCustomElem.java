// Stand-in for Tencent IM SDK 4.x TIMCustomElem.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }
}
