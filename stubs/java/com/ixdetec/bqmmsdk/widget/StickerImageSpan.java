// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class StickerImageSpan extends ImageSpan {
    public boolean loading;
    public StickerImageSpan(Drawable drawable) { super(drawable); }
    public void setLoading(boolean l) { loading = l; }
}
