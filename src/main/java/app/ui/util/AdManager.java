package app.ui.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Hands the screens the ad SDK's manager and the ad loaders it creates. */
public class AdManager {

    public static TTAdManager getManager() {
        return TTAdSdk.getAdManager();
    }

    public static TTAdNative createAdNative(Context context) {
        return getManager().createAdNative(context);
    }
}
