// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.utils;

import java.util.HashMap;
import java.util.Map;

/** Decoded GIFs by package and guid. */
public class GifCache {
    static final GifCache instance = new GifCache();
    public final Map<String, Object> gifs = new HashMap<>();
    public static GifCache getInstance() { return instance; }
    public Object get(String packageId, String guid) { return gifs.get(packageId + "/" + guid); }
}
