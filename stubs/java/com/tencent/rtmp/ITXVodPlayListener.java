// Plain stand-in for the Tencent video player SDK (not the vendor's code): only what the app calls.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);
    void onNetStatus(TXVodPlayer player, Bundle status);
}
