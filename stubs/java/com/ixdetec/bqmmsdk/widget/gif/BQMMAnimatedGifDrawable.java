// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.WebEmoji;

/** A sticker's animation, key naming it for EmojiResourceListener; the replacement has no frames, so it draws nothing. */
public class BQMMAnimatedGifDrawable extends Drawable {
    public final WebEmoji emoji;
    public final String key;

    public BQMMAnimatedGifDrawable(WebEmoji emoji, String key, View view, int width, int height) {
        this.emoji = emoji; this.key = key;
        setBounds(0, 0, width, height);
    }

    public void draw(Canvas canvas) { }
    public void setAlpha(int alpha) { }
    public void setColorFilter(ColorFilter filter) { }
    public int getOpacity() { return PixelFormat.TRANSPARENT; }
}
