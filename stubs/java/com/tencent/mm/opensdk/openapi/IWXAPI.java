// Plain stand-in for the WeChat SDK (not the vendor's code): only what the app calls. Nothing reaches
// WeChat: a request is not sent, so sign-in and pay come to nothing (cancelled/unpaid).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    default boolean registerApp(String appId) { return true; }
    default boolean sendReq(BaseReq req) { return false; }
}
