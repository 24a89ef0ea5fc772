// Plain stand-in for the WeChat SDK (not the vendor's code): only what the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
