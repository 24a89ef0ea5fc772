/*
 * The full control surface of a layered canvas renderer. It covers setup from lists of blend
 * modes, opacities, visibility and clipping flags and image files, layer edits by index, and
 * whole-canvas rotation and flips. It also covers drawing of buffers and bitmaps, undo and redo,
 * pixel readback, and Android lifecycle hooks. Callers attach a GLSurfaceView and may register
 * callbacks for draws and for pixel data.
 */
package app.canvas.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.Size;

import app.blend.BlendMode;
import app.blend.HorizontalAlignment;
import app.blend.VerticalAlignment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface LayerRenderer {

    /**
     * In NoOpLayerRenderer, context and every list argument must be non-null, while width and
     * height are unchecked ints.
     */
    void init(Context context, int width, int height, List<? extends BlendMode> blendModes, List<Float> opacities, List<Boolean> isVisibles, List<Boolean> isClippingBases, List<? extends File> imageFiles);

    void scaleCanvas(int width, int height);
    void setSurfaceSize(Size size);

    void setMatrix(Matrix mat);
    void moveLayer(int x, int y);
    void setEnabled(int index, boolean enabled);

    void attachSurface(GLSurfaceView view);
    /**
     * The callback receives an Integer and a ByteBuffer. It returns Unit, so it hands nothing back
     * to the renderer.
     */
    void setPixelCallback(Function2<? super Integer, ? super ByteBuffer, Unit> callback);
    void rotateClockwise();
    void setTemporaryLayerProperties(BlendMode index, Float value);
    void setLayerVisible(int index, boolean value);
    void addLayer(int index, boolean flipX, boolean flipY);
    void setAnchor(int index, int width, HorizontalAlignment hAlign, VerticalAlignment vAlign, int insetPx);
    void setLayerBlendMode(int index, BlendMode mode, boolean isMask);
    /**
     * The boxed Float and Boolean parameters admit null, unlike the primitive boolean of
     * setLayerVisible.
     */
    void setLayerProperties(int index, BlendMode mode, Float opacity, Boolean visible, Boolean clipMask);

    void invalidate();
    void onResume();

    boolean isReady();
    /**
     * Declares kotlin.io.FileSystemException, an IOException subtype, so Java callers must catch
     * it or pass it on.
     */
    List<File> getLayerFiles() throws kotlin.io.FileSystemException;

    void drawImage(int to, ByteBuffer image, boolean flipX, Rect clip);
    void updateImage(int x, ByteBuffer image, boolean flipX, Rect clip);

    void drawBitmap(Bitmap image, int x, int y, int width, int height);

    void selectLayer(int index);
    void redo(int index);

    void flipVertical();
    void setTemporaryImage(ByteBuffer buffer);
    void release();
    void onStart();
    void onStop();
    void onPause();

    /**
     * NoOpLayerRenderer answers this with a zero-capacity buffer rather than null.
     */
    ByteBuffer readCanvasPixels();

    /**
     * May return null, as NoOpLayerRenderer does; unlike readCanvasPixels, no empty buffer is
     * substituted.
     */
    ByteBuffer getPixels(int index);

    void setClipRect(float left, float top, float right, float bottom);

    void flipHorizontal();

    void undo(int index);


    int getCacheUsage();

    void rotateAntiClockwise();

    void setDrawCallback(Function0<Unit> onDraw);
}
