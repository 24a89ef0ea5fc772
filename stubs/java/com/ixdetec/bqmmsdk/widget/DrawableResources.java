// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

import android.graphics.drawable.Drawable;

/** The SDK's own drawables by name: the replacement ships none, so the fallback is given. */
public class DrawableResources {
    public static Drawable getDrawable(String name, Drawable fallback) { return fallback; }
}
