// Plain stand-in for the Umeng SDK (not the vendor's code): only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {}
    public void setThumb(UMImage thumb) {}
}
