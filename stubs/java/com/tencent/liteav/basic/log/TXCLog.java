// Plain stand-in for the Tencent video player SDK's log (not the vendor's code): writes to the Android log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
