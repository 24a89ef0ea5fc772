// Plain stand-in for the QQ SDK (not the vendor's code): only what the app calls. Sign-in and share answer cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }
    public boolean isQQInstalled(Context context) { return true; }
    public boolean isSessionValid() { return false; }
    public String getAccessToken() { return null; }
    public String getOpenId() { return null; }
    public int login(Activity activity, String scope, IUiListener listener) { listener.onCancel(); return 0; }
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { listener.onCancel(); }
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) { listener.onCancel(); }
}
