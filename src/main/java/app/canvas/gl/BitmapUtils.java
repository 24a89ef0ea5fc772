/*
 * Provides stateless bitmap and byte buffer helpers through one shared instance. blendBitmaps
 * composites a source bitmap onto a destination with a blend mode's transfer mode, and can keep
 * the destination's alpha shape. The allocate methods size buffers at four bytes per pixel. The
 * file readers fill such buffers through a channel that is closed on success and on failure.
 * loadBitmapFromFile builds on allocateDirectBuffer and copies the raw bytes into an ARGB_8888
 * bitmap, so the file must hold raw pixel bytes in that layout.
 */
package app.canvas.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.canvas.render.LayerLogger;
import app.blend.BlendMode;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();

    public final Bitmap blendBitmaps(Bitmap srcBitmap, Bitmap dstBitmap, BlendMode blendMode, boolean preserveDstAlpha) {
        Intrinsics.checkNotNullParameter(srcBitmap, "srcBitmap");
        Intrinsics.checkNotNullParameter(dstBitmap, "dstBitmap");
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");

        // A size mismatch is reported as an Error through the logger but not thrown, and the
        // caller gets dstBitmap back unchanged.
        if (srcBitmap.getWidth() != dstBitmap.getWidth() || srcBitmap.getHeight() != dstBitmap.getHeight()) {
            LayerLogger.INSTANCE.reportThrowable(new Error("Cannot merge two bitmaps with different dimensions."));
            return dstBitmap;
        }

        // A mutable destination is drawn into directly, so the caller's bitmap is altered and
        // returned. An immutable one is first copied into a new mutable ARGB_8888 bitmap.
        Bitmap outputDstBitmap = dstBitmap.isMutable() ? dstBitmap : dstBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // The blend runs on an opaque copy of the destination's colors. The result is then drawn
        // onto the output with SRC_IN, which keeps it only where the destination has coverage,
        // scaled by the destination's alpha. For example, a half-transparent destination pixel
        // ends up holding the blended color at half alpha.
        if (preserveDstAlpha) {
            int width = dstBitmap.getWidth();
            int height = dstBitmap.getHeight();
            int[] pixels = new int[dstBitmap.getByteCount()];
            dstBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Force every pixel fully opaque so the blend result is later masked by the destination's alpha.
            int length = pixels.length - 1;
            // The empty-array case is skipped; otherwise i walks from 0 through the last index
            // inclusive.
            if (length >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    // The OR sets the top alpha byte of each ARGB int to full and leaves the red,
                    // green and blue bytes as they were.
                    pixels[i] = pixels[i] | -16777216;
                    if (next > length) {
                        break;
                    }
                    i = next;
                }
            }

            // The opaque pixels go into a fresh bitmap so the destination's own alpha is still
            // intact for the SRC_IN mask step.
            Bitmap opaqueBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            opaqueBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Intrinsics.checkNotNullExpressionValue(opaqueBitmap, "IntArray(dstBitmap.byteC\u2026height)\n        }\n      }");
            Canvas canvas = new Canvas(opaqueBitmap);
            paint.setXfermode(blendMode.toXfermode());
            Unit unit = Unit.INSTANCE;
            canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
            Canvas canvas2 = new Canvas(outputDstBitmap);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Unit unit2 = Unit.INSTANCE;
            canvas2.drawBitmap(opaqueBitmap, 0.0f, 0.0f, paint);
        } else {
            Canvas canvas3 = new Canvas(outputDstBitmap);
            paint.setXfermode(blendMode.toXfermode());
            Unit unit3 = Unit.INSTANCE;
            canvas3.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
        }
        return outputDstBitmap;
    }

    public final ByteBuffer allocateDirectBuffer(int width, int height) {
        // Uses four bytes per pixel in native byte order; for example, 100 by 50 gives 20000
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        Intrinsics.checkNotNullExpressionValue(buffer, "allocateDirect(width * h\u2026(ByteOrder.nativeOrder())");
        return buffer;
    }

    public final ByteBuffer allocateHeapBuffer(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        Intrinsics.checkNotNullExpressionValue(buffer, "allocate(width * height * 4)");
        return buffer;
    }

    public final Bitmap loadBitmapFromFile(File file, int width, int height) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = INSTANCE.allocateDirectBuffer(width, height);
        FileChannel channel = new FileInputStream(file).getChannel();
        try {
            // The read fills the buffer from its position onward and advances the position by the
            // bytes read.
            channel.read(pixels);
        } catch (Throwable th) {
            // Rethrowing inside try/finally lets closeFinally close the channel and attach any
            // close failure to the original exception as suppressed.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(channel, th);
            }
        }
        CloseableKt.closeFinally(channel, null);
        // flip moves the limit to the bytes read and the position to zero, so the copy into the
        // bitmap starts at the first byte.
        bitmap.copyPixelsFromBuffer(pixels.flip());
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(width, heig\u2026ffer(pixels.flip())\n    }");
        return bitmap;
    }

    public final ByteBuffer loadBufferFromFile(File file, int width, int height) {
        try {
            Intrinsics.checkNotNullParameter(file, "file");
            ByteBuffer buffer = allocateDirectBuffer(width, height);
            FileChannel channel = new FileInputStream(file).getChannel();
            try {
                channel.read(buffer);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(channel, th);
                }
            }
            CloseableKt.closeFinally(channel, null);
            // The buffer is flipped so the caller can read from index zero up to the number of
            // bytes read.
            buffer.flip();
            return buffer;
        } catch (Throwable throwable) {
            // sneakyThrow lets an IOException escape although this method declares no checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike loadBufferFromFile, this does not flip the buffer, so its position is left after the
     * data and the caller must flip before reading.
     */
    public final void readFileIntoBuffer(File file, ByteBuffer byteBuffer) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(byteBuffer, "buffer");
        FileChannel channel = new FileInputStream(file).getChannel();
        try {
            channel.read(byteBuffer);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(channel, th);
            }
        }
        CloseableKt.closeFinally(channel, null);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
