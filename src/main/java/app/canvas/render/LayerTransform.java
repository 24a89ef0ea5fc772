/*
 * Exposes a transform's alpha, size, rotation, vertex array and Android Matrix as read-only
 * values.
 */
package app.canvas.render;

import android.graphics.Matrix;

public interface LayerTransform {
    int getAlpha();
    int getWidth();
    int getHeight();
    int getRotation();
    float[] getVertices();
    Matrix getMatrix();
}
