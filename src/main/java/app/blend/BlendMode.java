/*
 * Lists the eight blend modes a layer can use and converts each to an Android PorterDuffXfermode
 * for Paint-based drawing.
 */
package app.blend;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import kotlin.NoWhenBranchMatchedException;

public enum BlendMode {
    NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, SRC_ATOP, DST_OUT;
    public static final BlendMode[] all() {
        return values();
    }

    /**
     * Builds a new PorterDuffXfermode on each call from a fixed one-to-one mapping: NORMAL becomes
     * SRC_OVER, so the source is drawn over the destination, and the other seven use the
     * Porter-Duff mode of the same name.
     */
    public final Xfermode toXfermode() {
        PorterDuff.Mode mode = null;
        switch (this) {
            case DARKEN:
                mode = PorterDuff.Mode.DARKEN;
                break;
            case OVERLAY:
                mode = PorterDuff.Mode.OVERLAY;
                break;
            case SCREEN:
                mode = PorterDuff.Mode.SCREEN;
                break;
            case MULTIPLY:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case SRC_ATOP:
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            case DST_OUT:
                mode = PorterDuff.Mode.DST_OUT;
                break;
            case NORMAL:
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            case LIGHTEN:
                mode = PorterDuff.Mode.LIGHTEN;
                break;
            // None of the eight constants reaches this branch.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return new PorterDuffXfermode(mode);
    }


}
