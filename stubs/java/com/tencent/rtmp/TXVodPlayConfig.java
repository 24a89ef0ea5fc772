// Plain stand-in for the Tencent video player SDK (not the vendor's code): only what the app calls.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {}
    public void setMaxCacheItems(int count) {}
}
