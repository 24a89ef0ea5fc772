// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

/** A GIF sticker; the JSON constructor reads the keys that a sent one carries. */
public class BQMMGif implements Serializable {
    public String text, gif_thumb, sticker_url, sticker_id;
    public int sticker_width, sticker_height, is_gif;

    public BQMMGif(String id, String text, String url, int width, int height) {
        sticker_id = id; this.text = text; sticker_url = url; gif_thumb = url; sticker_width = width; sticker_height = height; is_gif = 1;
    }

    public BQMMGif(JSONObject o) {
        text = o.optString("text"); gif_thumb = o.optString("gif_thumb"); sticker_url = o.optString("main");
        sticker_width = o.optInt("width"); sticker_height = o.optInt("height"); is_gif = o.optInt("is_animated"); sticker_id = o.optString("md5");
    }

    public String getText() { return text; }
    public String getGif_thumb() { return gif_thumb; }
    public String getSticker_url() { return sticker_url; }
    public int getSticker_width() { return sticker_width; }
    public int getSticker_height() { return sticker_height; }
    public int getIs_gif() { return is_gif; }
    public String getSticker_id() { return sticker_id; }
}
