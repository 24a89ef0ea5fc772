// Plain stand-in for the QQ Wallet pay SDK (not the vendor's code): only what the app calls. Mobile QQ is never there, so no payment is made.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String serialNumber, tokenId, pubAcc, pubAccHint, nonce, bargainorId, sig, sigType, callbackScheme;
    public long timeStamp;

    /** Every field that names the order and its signature must be filled in. */
    @Override
    public boolean checkParams() {
        for (String s : new String[]{appId, serialNumber, tokenId, nonce, bargainorId, sig, sigType, callbackScheme})
            if (s == null || s.isEmpty()) return false;
        return timeStamp > 0;
    }
}
