// Plain stand-in for the QQ Wallet pay SDK (not the vendor's code): only what the app calls. Mobile QQ is never there, so no payment is made.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {
    default boolean isMobileQQInstalled() { return false; }
    default boolean isMobileQQSupportApi(String api) { return false; }
    default boolean execApi(BaseApi api) { return false; }
    default boolean handleIntent(Intent intent, IOpenApiListener listener) { return false; }
}
