// Plain stand-in for the QQ Wallet pay SDK (not the vendor's code): only what the app calls. Mobile QQ is never there, so no payment is made.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode = -1;
}
