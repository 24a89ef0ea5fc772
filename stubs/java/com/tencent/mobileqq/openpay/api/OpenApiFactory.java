// Plain stand-in for the QQ Wallet pay SDK (not the vendor's code): only what the app calls. Mobile QQ is never there, so no payment is made.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) { return new IOpenApi() {}; }
}
