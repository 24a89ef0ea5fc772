// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.sdk.tracking;

/** Counts the showings of each GIF (the vendor reports them; the replacement only counts). */
public enum GifShowTracker {
    INSTANCE;
    public final java.util.Map<String, Integer> shown = new java.util.HashMap<>();
    public void track(String guid) { shown.merge(String.valueOf(guid), 1, Integer::sum); }
}
