// Plain stand-in for the carrier one-tap login SDK (not the vendor's code): only what the app calls.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
