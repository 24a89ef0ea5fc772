/*
 * The layer-state operations a renderer drives. They put files and buffers under string names,
 * track a Rect, and set layer files for a width and height. They also read back offsets, layer
 * indexes, int texture handles and a buffer.
 */
package app.canvas.render;

import android.graphics.Rect;

import app.blend.ImagePatch;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface LayerController {
    void putFile(String name, File value);

    void remove(String id);

    void putBufferWithRect(String name, ByteBuffer buffer, Rect dst);

    void setRect(Rect temp);

    void setLayerFiles(int width, int height, Map<String, ? extends File> indexes);

    boolean isPrepared();

    /**
     * getOffsets, getCurrentLayer and getIndexes match LayerStatus's signatures exactly; LayerStatus
     * names the background and temporary layer textures getWidth and getHeight.
     */
    Map<String, Pair<Integer, Integer>> getOffsets();

    void setTmpLayer(ByteBuffer buffer);

    void setPatches(List<ImagePatch> patches);

    /**
     * cacheBuffer and putBufferWithRect both key a ByteBuffer by name, but only putBufferWithRect
     * carries a destination Rect.
     */
    void cacheBuffer(String name, ByteBuffer buffer);

    Rect getRect();

    void reset();
    int getCurrentLayer();
    int getTargetLayer();

    List<Integer> getIndexes();

    int getBackgroundTexture();

   int getTmpLayerTexture();

   void commit();

   ByteBuffer getBuffer();
}
