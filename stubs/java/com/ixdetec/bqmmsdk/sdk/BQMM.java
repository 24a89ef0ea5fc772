// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.sdk;

import android.graphics.drawable.Drawable;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Joins the edit view, the sticker keyboard and the send button; a small built-in sticker and GIF set. */
public class BQMM {
    /**
     * A lazily built singleton holds the views and listeners; load() fills the keyboard from the
     * fixed lists, sendEditText() passes the edit view's whole text as one part with selfEvoked
     * false and then clears it, and destroy() drops the instance, so the next getInstance() starts
     * with no views or listeners.
     */
    public interface OnGifTabClickListener { void onGifTabClick(); }
    public interface UnicodeEmojiProvider { Drawable getDrawable(int unicode); }

    static BQMM instance;
    public final List<Emoji> stickers = Arrays.asList(new Emoji("bq001", "大笑"), new Emoji("bq002", "哭泣"), new Emoji("bq003", "点赞"));
    public final List<BQMMGif> gifs = Arrays.asList(new BQMMGif("gif001", "你好", "gif/hello.gif", 200, 200),
            new BQMMGif("gif002", "哈哈", "gif/haha.gif", 200, 160), new BQMMGif("gif003", "晚安", "gif/night.gif", 160, 160));
    public BQMMEditView editView;
    public BQMMKeyboard keyboard;
    public BQMMSendButton sendButton;
    public OnGifTabClickListener gifListener;
    public IBqmmSendMessageListener sendListener;
    public UnicodeEmojiProvider unicodeEmojiProvider;
    public Object[] defaultEmojiSet;

    public static BQMM getInstance() {
        if (instance == null) instance = new BQMM();
        return instance;
    }

    public void setEditView(BQMMEditView v) { editView = v; }
    public BQMMEditView getEditView() { return editView; }
    public void setKeyboard(BQMMKeyboard k, OnGifTabClickListener l) { keyboard = k; gifListener = l; }
    public BQMMKeyboard getKeyboard() { return keyboard; }
    public void setSendButton(BQMMSendButton b) { sendButton = b; }
    public void setBqmmSendMsgListener(IBqmmSendMessageListener l) { sendListener = l; }
    public void setDefaultEmojiSet(Object[] codes) { defaultEmojiSet = codes; }
    public void setUnicodeEmojiProvider(UnicodeEmojiProvider p) { unicodeEmojiProvider = p; }
    public void load() { if (keyboard != null) keyboard.fill(); }
    public void destroy() { instance = null; }

    public void sendFace(Emoji e) { if (sendListener != null) sendListener.onSendFace(e); }

    public void sendEditText() {
        if (editView == null || editView.getText().length() == 0 || sendListener == null) return;
        List<Object> parts = new ArrayList<>();
        parts.add(editView.getText().toString());
        sendListener.onSendMixedMessage(parts, false);
        editView.setText("");
    }

    /** The GIFs whose text holds keyword (all of them for an empty one). */
    public List<BQMMGif> searchGifs(String keyword) {
        List<BQMMGif> list = new ArrayList<>();
        for (BQMMGif g : gifs) if (keyword == null || keyword.isEmpty() || g.text.contains(keyword)) list.add(g);
        return list;
    }
}
