/*
 * Mutable per-layer state read by LayerAdapter: name, thumbnail bitmap, visibility, opacity
 * percentage, lock, alpha lock, blend-mode code and clipping flag. Fields are public and also
 * reachable through getters and setters, and no constructor or setter checks the values it stores.
 */
package app.paint.settings;

import android.graphics.Bitmap;

public class LayerItem {
    public String name;
    public Bitmap bitmap;

    public boolean visible;
    /**
     * Opacity in percent; LayerAdapter prints it as text only when it is below 100.
     */
    public int alpha=100;
    public boolean locked;
    public boolean alphaLocked;
    public int blendMode;
    public boolean clipped;


    /**
     * Starts a fresh layer at opacity 100, unlocked, not alpha-locked, not clipped, with blend
     * mode 0, which LayerAdapter shows with no label.
     */
    public LayerItem(String name,Bitmap bitmap,boolean visible) {
        this.name = name;
        this.bitmap = bitmap;
        this.visible = visible;
        this.alpha = 100;
        this.locked = false;
        this.alphaLocked = false;
        this.blendMode = 0;
        this.clipped = false;
    }

    /**
     * Argument order differs from the field order: blendMode comes before alphaLocked.
     */
    public LayerItem(String name, Bitmap bitmap, boolean visible, int alpha, boolean locked, int blendMode, boolean alphaLocked, boolean clipped) {
        this.name = name;
        this.bitmap = bitmap;
        this.visible = visible;
        this.alpha = alpha;
        this.locked = locked;
        this.blendMode = blendMode;
        this.alphaLocked = alphaLocked;
        this.clipped = clipped;
    }


    public int getAlpha() {
        return alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public String getName() {
        return name;
    }

    public boolean isAlphaLocked() {
        return alphaLocked;
    }

    public boolean isClipped() {
        return clipped;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Any int is stored as given; no range check.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setAlphaLocked(boolean alphaLocked) {
        this.alphaLocked = alphaLocked;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
}
