// Plain stand-in for the Umeng SDK (not the vendor's code): only what the app calls. Events are only logged locally.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) { Log.d("MobclickAgent", eventId); }
    public static void onEvent(Context context, String eventId, Map<String, String> map) { Log.d("MobclickAgent", eventId + " " + map); }
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
}
