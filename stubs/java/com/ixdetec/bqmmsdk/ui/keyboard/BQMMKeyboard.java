// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;

/** The sticker keyboard: one button per sticker of BQMM's set (tapping sends it) and a GIF button. */
public class BQMMKeyboard extends LinearLayout {
    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void fill() {
        removeAllViews();
        for (Emoji e : BQMM.getInstance().stickers) addView(button(e.getEmoText(), () -> BQMM.getInstance().sendFace(e)));
        addView(button("GIF", () -> { if (BQMM.getInstance().gifListener != null) BQMM.getInstance().gifListener.onGifTabClick(); }));
    }

    Button button(String text, Runnable r) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(v -> r.run());
        return b;
    }

    public boolean isKeyboardVisible() { return getVisibility() == VISIBLE; }
    public void showKeyboard() { setVisibility(VISIBLE); }
    public void hideKeyboard() { setVisibility(GONE); }
}
