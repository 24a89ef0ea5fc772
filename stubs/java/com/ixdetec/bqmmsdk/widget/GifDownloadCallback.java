// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmsdk.resource.EmojiDownloader;

import java.util.List;

/** Sends msg to the view's handler with the downloaded sticker (null when none came). */
public class GifDownloadCallback implements EmojiDownloader.Callback {
    public final BQMMGifView view;
    public final Message msg;

    public GifDownloadCallback(BQMMGifView view, Message msg) { this.view = view; this.msg = msg; }

    public void onDownloaded(List<WebEmoji> emojis) {
        msg.obj = emojis.isEmpty() ? null : emojis.get(0);
        msg.sendToTarget();
    }
}
