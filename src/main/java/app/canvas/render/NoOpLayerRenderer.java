/*
 * Implements LayerRenderer without rendering anything. Each void method either does nothing or
 * only checks some arguments for null, and each query returns a fixed value. isReady reports
 * false, getCacheUsage 0, getLayerFiles an empty list, readCanvasPixels an empty buffer and
 * getPixels null. No fields are kept, so calls in any order and any number of times give the same
 * results.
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
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class NoOpLayerRenderer implements LayerRenderer {

    @Override
    public void rotateClockwise() {

    }

    @Override
    public void flipHorizontal() {

    }

    @Override
    public void release() {

    }

    /**
     * Fixed at false; nothing in this class can change it.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void undo(int index) {

    }


    @Override
    public void rotateAntiClockwise() {

    }

    @Override
    public void drawBitmap(Bitmap image, int x, int y, int width, int height) {
        // The null check is the whole body. A null image throws, while any position or size, even
        // a negative one, is accepted and discarded.
        Intrinsics.checkNotNullParameter(image, "image");
    }

    @Override
    public void selectLayer(int index) {

    }


    @Override
    public void setClipRect(float left, float top, float right, float bottom) {

    }

    @Override
    public ByteBuffer getPixels(int layer) {
        // Null here, while readCanvasPixels returns an empty buffer; callers must handle both.
        return null;
    }

    @Override
    public void setEnabled(int index, boolean enabled) {

    }


    @Override
    public void invalidate() {

    }

    @Override
    public void setPixelCallback(Function2<? super Integer, ? super ByteBuffer, Unit> callback) {
        // A null callback throws with "receiver" in its message. A non-null one is dropped, so it
        // is never invoked.
        Intrinsics.checkNotNullParameter(callback, "receiver");
    }

    @Override
    public int getCacheUsage() {
        // Reports zero because this class stores nothing.
        return 0;
    }

    @Override
    public void addLayer(int index, boolean flipX, boolean flipY) {

    }

    @Override
    public void scaleCanvas(int width, int height) {

    }

    @Override
    public void attachSurface(GLSurfaceView surfaceView) {
        // Only rejects null. The view is not kept, so nothing is registered on it.
        Intrinsics.checkNotNullParameter(surfaceView, "surfaceView");
    }

    @Override
    public void setTemporaryImage(ByteBuffer buffer) {

    }

    @Override
    public void setSurfaceSize(Size size) {

    }

    /**
     * Checks context and then the five lists in order, so the first null one decides the exception
     * message. The two int sizes are not checked.
     */
    @Override
    public void init(Context context, int columnCount, int rowCount, List<? extends BlendMode> blendModes, List<Float> opacities, List<Boolean> isVisibles, List<Boolean> isClippingBases, List<? extends File> imageFiles) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(blendModes, "blendModes");
        Intrinsics.checkNotNullParameter(opacities, "opacities");
        Intrinsics.checkNotNullParameter(isVisibles, "isVisibles");
        Intrinsics.checkNotNullParameter(isClippingBases, "isClippingBases");
        Intrinsics.checkNotNullParameter(imageFiles, "imageFiles");
    }

    @Override
    public List<File> getLayerFiles() {
        // Returns Kotlin's shared read-only empty list, so a caller that wants to add to it must
        // copy it first.
        return CollectionsKt.emptyList();
    }

    @Override
    public void setMatrix(Matrix mat) {
        Intrinsics.checkNotNullParameter(mat, "matrix");
    }

    @Override
    public void setLayerProperties(int index, BlendMode blendMode, Float opacity, Boolean visible, Boolean clipMask) {

    }

    @Override
    public void setTemporaryLayerProperties(BlendMode index, Float value) {

    }


    @Override
    public void moveLayer(int x, int y) {

    }


    @Override
    public void setAnchor(int index, int width, HorizontalAlignment hAlign, VerticalAlignment vAlign, int insetPx) {
        // Both alignments must be non-null; index, width and insetPx are not read.
        Intrinsics.checkNotNullParameter(hAlign, "horizontalAnchor");
        Intrinsics.checkNotNullParameter(vAlign, "verticalAnchor");
    }

    @Override
    public ByteBuffer readCanvasPixels() {
        // Allocates a fresh zero-capacity buffer on each call. remaining() is 0, so any relative
        // get throws BufferUnderflowException.
        ByteBuffer bytebuffer = ByteBuffer.allocate(0);
        Intrinsics.checkNotNullExpressionValue(bytebuffer, "allocate(0)");
        return bytebuffer;
    }

    @Override
    public void setLayerBlendMode(int index, BlendMode mode, boolean isMask) {

    }

    @Override
    public void redo(int index) {

    }

    @Override
    public void setDrawCallback(Function0<Unit> onDraw) {

    }

    @Override
    public void updateImage(int x, ByteBuffer image, boolean flip, Rect clip) {
        // image must be non-null; x, flip and clip are not read.
        Intrinsics.checkNotNullParameter(image, "image");
    }

    @Override
    public void setLayerVisible(int index, boolean value) {

    }

    @Override
    public void drawImage(int to, ByteBuffer image, boolean flipX, Rect clip) {
        // Same contract as updateImage: only a null image is rejected.
        Intrinsics.checkNotNullParameter(image, "image");
    }

    @Override
    public void flipVertical() {

    }

}
