// Plain stand-in for the WeChat SDK (not the vendor's code): only what the app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) { return new IWXAPI() {}; }
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) { return new IWXAPI() {}; }
}
