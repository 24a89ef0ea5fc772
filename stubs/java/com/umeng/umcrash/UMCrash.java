// Plain stand-in for the Umeng SDK (not the vendor's code): only what the app calls. Custom logs go to logcat.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(Throwable e, String type) { Log.w("UMCrash", type, e); }
    public static void generateCustomLog(String message, String type) { Log.w("UMCrash", type + ": " + message); }
}
