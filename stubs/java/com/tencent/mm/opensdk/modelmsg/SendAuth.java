// Plain stand-in for the WeChat SDK (not the vendor's code): only what the app calls.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope, state;
    }
}
