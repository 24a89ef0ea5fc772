// Plain stand-in for the carrier one-tap login SDK (not the vendor's code): only what the app calls.
// No number is fetched; the sign-in page counts as shown (1000) and the user as having cancelled (1011).
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() { return INSTANCE; }
    public void getPhoneInfo(GetPhoneInfoListener listener) { listener.getPhoneInfoStatus(1023, "unavailable"); }
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener open, OneKeyLoginListener login) {
        open.getOpenLoginAuthStatus(1000, "shown");
        login.getOneKeyLoginStatus(1011, "cancelled");
    }
    public void setLoadingVisibility(boolean visible) {}
}
