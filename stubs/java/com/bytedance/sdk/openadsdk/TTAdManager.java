// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    default TTAdNative createAdNative(Context context) { return new TTAdNative() {}; }
    default void requestPermissionIfNecessary(Context context) {}
}
