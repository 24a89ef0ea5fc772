// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.widget;

public interface EmojiResourceListener {
    void onEmojiResourceLost(String key);
}
