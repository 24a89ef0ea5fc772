// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.bean;

public class WebGifInfo {
    public String gifGuid, packageGuid;
    public int gifFrameCount;

    public void setGifGuid(String g) { gifGuid = g; }
    public void setPackageGuid(String p) { packageGuid = p; }
    public void setGifFrameCount(int n) { gifFrameCount = n; }
}
