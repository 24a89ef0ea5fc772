// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget.gif;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public class BQMMAnimatedImageSpan extends ImageSpan {
    public static class ViewCallback {
        public final View view;
        public ViewCallback(View view) { this.view = view; }
    }

    public final ViewCallback callback;
    public boolean drawing;

    public BQMMAnimatedImageSpan(Drawable drawable, ViewCallback callback) { super(drawable); this.callback = callback; }
    public void startDraw() { drawing = true; callback.view.postInvalidate(); }
    public void stopDraw() { drawing = false; }
}
