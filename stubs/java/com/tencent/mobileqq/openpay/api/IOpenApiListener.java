// Plain stand-in for the QQ Wallet pay SDK (not the vendor's code): only what the app calls. Mobile QQ is never there, so no payment is made.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
