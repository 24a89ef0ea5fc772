// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

public class Emoji implements Serializable {
    public String emoCode = "", emoText = "";

    public Emoji() { }
    public Emoji(String code, String text) { emoCode = code; emoText = text; }
    public String getEmoCode() { return emoCode; }
    public void setEmoCode(String c) { emoCode = c; }
    public String getEmoText() { return emoText; }
    public void setEmoText(String t) { emoText = t; }
}
