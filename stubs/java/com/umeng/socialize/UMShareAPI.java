// Plain stand-in for the Umeng SDK (not the vendor's code): only what the app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) { return INSTANCE; }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void release() {}
}
