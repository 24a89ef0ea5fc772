/*
 * A drawing target that takes pixel buffers and bitmaps into rectangular regions, can be resized
 * and flushed, and reports its pending patches as a LayerPatches value. LayerPatches takes one of
 * two shapes: the EmptyPatches singleton, or a PatchList that wraps a list of ImagePatch.
 */
package app.canvas.render;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.blend.ImagePatch;

import java.nio.ByteBuffer;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface LayerCanvas {
    void flush();
   void uploadBuffer(ByteBuffer buffer, Rect update);

    void setCanvasSize(int width, int height);
    void drawRegion(Bitmap image, Rect dst, Rect clip);

    LayerPatches getPatches();

    interface LayerPatches {
        /**
         * Singleton for the case with no patches. It keeps Object's equals, so matches are made
         * against INSTANCE by identity.
         */
        final class EmptyPatches implements LayerPatches {
            public static final EmptyPatches INSTANCE = new EmptyPatches();
        }

        final class PatchList implements LayerPatches {
            public final List<ImagePatch> patches;

            /**
             * A null list throws. The list is stored as given, so later changes to it show through
             * getPatches.
             */
            public PatchList(List<ImagePatch> patches) {
                Intrinsics.checkNotNullParameter(patches, "patches");
                this.patches = patches;
            }
            public final List<ImagePatch> getPatches() {
                return this.patches;
            }
            /**
             * Two PatchList values are equal when their lists are equal element by element, and
             * hashCode is taken from the list to match.
             */
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof PatchList)) {
                    return false;
                }
                return Intrinsics.areEqual(this.patches, ((PatchList) obj).patches);
            }
            public String toString() {
                return "Patches(patches=" + ((Object) this.patches) + ")";
            }
            public int hashCode() {
                return this.patches.hashCode();
            }
        }
    }
}
