/*
 * Holds one animation frame as plain public state: a bitmap and an optional byte buffer, its size,
 * crop offsets, a layer type, and visibility, alpha, lock, selection, disposal and keyframe flags.
 * Both constructors set the same flag defaults except for alpha and keyframe. The getters return
 * fields directly, and the visible size is the full size minus the crop offsets.
 */
package app.animation;

import android.graphics.Bitmap;

import app.psd.LayerType;

import java.nio.ByteBuffer;

public class Frame {
    public String name ;
    public int width;
    public int height;
    public boolean visible;
    public boolean hasAlpha;
    public int cropLeft, cropTop;

    /**
     * Leaves name and bitmap null and width and height 0, so callers must assign them before the
     * size and bitmap getters mean anything.
     */
    public Frame() {
        this.cropLeft = 0;
        this.cropTop = 0;
        this.visible = true;
        this.hasAlpha = true;

        this.locked = false;
        this.selected = false;
        this.disposed = false;
        this.keyframe = false;

        this.type = LayerType.NORMAL;
    }

    public boolean locked ;
    public boolean selected ;

    public boolean disposed ;
    public boolean keyframe ;
    public LayerType type;
    public Bitmap bitmap ;

    public Frame(String name,Bitmap bitmap,int width, int height, boolean hasRGBA, boolean keyframe) {
        this.name = name;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.hasAlpha = hasRGBA;
        this.cropLeft = 0;
        this.cropTop = 0;
        this.locked = false;
        this.selected = false;
        this.disposed = false;
        this.keyframe = keyframe;
        this.type = LayerType.NORMAL;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Neither constructor sets this, so getBuffer returns null until setBuffer is called.
     */
    public ByteBuffer buffer;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Width 100 with cropLeft 10 gives 90. Both constructors leave crop at 0, so this equals
     * getWidth unless the public crop fields are changed.
     */
    public int getVisibleWidth() {
        return getWidth() - getCropLeft();
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCropTop() {
        return cropTop;
    }

    public String getName() {
        return name;
    }

    public int getHeight() {
        return height;
    }

    public LayerType getType() {
        return type;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public int getVisibleHeight() {
        return getHeight() - getCropTop();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }
    public boolean hasAlpha() {
        return hasAlpha;
    }
}
