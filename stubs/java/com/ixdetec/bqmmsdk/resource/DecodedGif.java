// Small replacement for the sticker SDK (not the vendor's code): only what the app calls.
package com.ixdetec.bqmmsdk.resource;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class DecodedGif {
    public final List<Bitmap> frames = new ArrayList<>();
    public List<Bitmap> getFrames() { return frames; }
    public int getFrameCount() { return frames.size(); }
}
