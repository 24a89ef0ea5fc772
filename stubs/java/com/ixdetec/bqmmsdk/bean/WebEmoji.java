// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.bean;

/** A sticker fetched from the web (by guid and image URL). */
public class WebEmoji extends Emoji {
    public String guid, mainImage, packageId;
    public Boolean is_animated;
    public boolean webEmoji, isEmoji;

    public void setGuid(String g) { guid = g; }
    public void setMainImage(String m) { mainImage = m; }
    public void setPackageId(String p) { packageId = p; }
    public void setIs_animated(Boolean a) { is_animated = a; }
    public void setWebEmoji(boolean w) { webEmoji = w; }
    public void setIsEmoji(boolean e) { isEmoji = e; }
}
