// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.resource;

import com.ixdetec.bqmmsdk.bean.WebEmoji;

import java.util.Collections;
import java.util.List;

/** Sticker images come from the vendor's servers, which the replacement has not: every download reports none. */
public class EmojiDownloader {
    public interface Callback { void onDownloaded(List<WebEmoji> emojis); }

    static final EmojiDownloader instance = new EmojiDownloader();
    public static EmojiDownloader getInstance() { return instance; }
    public void download(List<WebEmoji> emojis, Callback callback) { callback.onDownloaded(Collections.emptyList()); }
}
