/*
 * A read-only view of layer state: named offset pairs, the current layer, the layer indexes, and a
 * width and height.
 */
package app.canvas.render;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface LayerStatus {
    Map<String, Pair<Integer, Integer>> getOffsets();

    int getCurrentLayer();

    List<Integer> getIndexes();

    int getWidth();

    int getHeight();
}
