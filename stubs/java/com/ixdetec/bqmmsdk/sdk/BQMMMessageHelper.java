// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public class BQMMMessageHelper {
    /** Text parts as they are, stickers as [their text]. */
    public static String getMixedMessageString(List<Object> parts) {
        StringBuilder b = new StringBuilder();
        for (Object o : parts) b.append(o instanceof Emoji ? "[" + ((Emoji) o).getEmoText() + "]" : String.valueOf(o));
        return b.toString();
    }
}
