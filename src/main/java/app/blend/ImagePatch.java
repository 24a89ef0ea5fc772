/*
 * Pairs a pixel ByteBuffer with the Rect it is meant for, in a holder whose equality and hash come
 * from both.
 */
package app.blend;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public final class ImagePatch {
    public final ByteBuffer pixels;

    public final Rect getDstRect() {
        return dstRect;
    }

    public final ByteBuffer getPixels() {
        return pixels;
    }

    public final Rect dstRect;

    public ImagePatch(ByteBuffer pixels, Rect dstRect) {
        Intrinsics.checkNotNullParameter(pixels, "pixels");
        Intrinsics.checkNotNullParameter(dstRect, "dstRect");
        this.pixels = pixels;
        this.dstRect = dstRect;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof ImagePatch)) {
            return false;
        } else {
            ImagePatch patch = (ImagePatch)other;
            if(!Intrinsics.areEqual(this.pixels, patch.pixels)) {
                return false;
            } else if(!Intrinsics.areEqual(this.dstRect, patch.dstRect)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Both hashes depend on mutable state, the buffer's remaining bytes and the Rect's
     * coordinates, so a patch kept in a hash set must not have either changed afterward.
     */
    public int hashCode() {
        int pixelsHash = this.pixels.hashCode();
        int result = ((pixelsHash * 31) + this.dstRect.hashCode());
        return result;
    }

    public String toString() {
        return "ImagePatch(pixels=" + pixels + ", dstRect=" + dstRect + ")";
    }
}
