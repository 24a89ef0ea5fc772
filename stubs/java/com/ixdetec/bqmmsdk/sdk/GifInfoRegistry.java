// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.WebGifInfo;

import java.util.HashMap;
import java.util.Map;

public class GifInfoRegistry {
    static final GifInfoRegistry instance = new GifInfoRegistry();
    public final Map<String, WebGifInfo> infos = new HashMap<>();
    public static GifInfoRegistry getInstance() { return instance; }
    public void register(WebGifInfo info) { infos.put(info.packageGuid + "/" + info.gifGuid, info); }
}
