/*
 * Robolectric test, with native graphics, of how LayerGraphicsHelper handles its files. It writes
 * a 2x1 raw ARGB layer to a temp file and has the helper init one layer from it. It then checks
 * that one file sits in the first subfolder of the app's LG working directory and that the
 * exported layer decodes with its red pixel. Finally it releases the helper, waits for the file
 * overseer, and expects LG to be empty.
 */
package com.symera.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import app.blend.BlendMode;
import app.canvas.render.LayerGraphicsHelper;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerGraphicsTest {

    @Test
    public void layerImagesLiveInAWorkingDirectoryThatIsPurgedAfterRelease() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File work = new File(app.getFilesDir(), "LG");
        File pixels = File.createTempFile("layer", "px");
        Bitmap layer = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        layer.setPixel(0, 0, Color.RED);
        // Two ARGB_8888 pixels take 8 bytes, 4 each.
        ByteBuffer raw = ByteBuffer.allocate(8);
        layer.copyPixelsToBuffer(raw);
        Files.write(pixels.toPath(), raw.array());

        LayerGraphicsHelper helper = LayerGraphicsHelper.Companion.getOrCreateHelper(app, "art");
        // Each list holds one entry per layer: blend mode, opacity 1, two flags, and then the raw
        // pixel file.
        helper.init(app, 2, 1, Collections.singletonList(BlendMode.NORMAL), Collections.singletonList(1f),
                Collections.singletonList(true), Collections.singletonList(false), Collections.singletonList(pixels));
        // listFiles()[0] expects the helper's own subfolder to be the only entry under LG.
        assertEquals(1, work.listFiles()[0].listFiles().length);
        List<File> exported = helper.getLayerFiles();
        assertEquals(Color.RED, BitmapFactory.decodeFile(exported.get(0).getPath()).getPixel(0, 0));

        helper.release();
        boolean[] ready = {false};
        // The callback sets ready when the overseer runs it; the loop below polls up to 100 times
        // at 50 ms, about 5 s, and idles the main looper each time.
        LayerGraphicsHelper.getFileOverseerHolder().getFileOverseer().runWhenReady(() -> {
            ready[0] = true;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 100 && !ready[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, work.listFiles().length);
    }
}
