// Plain stand-in for the WeChat SDK's pay request (not the vendor's code): only what the app calls; sendReq sends nothing, so pay stays unpaid.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
