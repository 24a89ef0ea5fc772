/*
 * Collects pixel patches for a canvas of a set size and hands them out in one batch. uploadBuffer
 * takes raw pixels and drawRegion takes a scaled bitmap region; both clip to the canvas, drop
 * queued patches the new one covers and append it. getPatches drains the queue, while flush
 * empties it so the next getPatches returns EmptyPatches instead of a list. Temporary rectangles
 * come from a RectPool and go back on every exit, so stored patches carry their own Rect copies.
 */
package app.canvas.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.blend.ImagePatch;
import app.canvas.gl.BitmapUtils;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePatchController implements LayerCanvas {
   /**
    * Patches in arrival order, which getPatches keeps.
    */
   public final ArrayDeque<ImagePatch> pendingPatches = new ArrayDeque<>();
   public final RectPool rectPool = new RectPool();
   public int canvasWidth;
   public int canvasHeight;
   /**
    * Set by flush and cleared by any upload, draw or getPatches, so only a flush with nothing
    * after it yields EmptyPatches.
    */
   public boolean skipNextResult;

   @Override
   public void setCanvasSize(int width, int height) {
      this.canvasWidth = width;
      this.canvasHeight = height;

      // Any call drops queued patches, even with an unchanged size, since they were clipped to the
      // old bounds.
      if (!this.pendingPatches.isEmpty()) {
         this.pendingPatches.clear();
         LayerLogger.logDefault$default(LayerLogger.INSTANCE, 3, "[SinImgCtrl] Dropped images due to size change.", null, 4, null);
      }
   }

   @Override
   public void flush() {
      this.pendingPatches.clear();
      this.skipNextResult = true;
   }

   @Override
   public void uploadBuffer(ByteBuffer srcImage, Rect dstRect) {
      Intrinsics.checkNotNullParameter(srcImage, "srcImage");
      Intrinsics.checkNotNullParameter(dstRect, "dstRect");
      this.skipNextResult = false;

      // The buffer must hold exactly four bytes per pixel of the unclipped rectangle from its
      // position on; a 20 by 10 rectangle needs 800 bytes. A mismatch is reported and the patch is
      // dropped.
      if (srcImage.remaining() != dstRect.width() * dstRect.height() * 4) {
         LayerLogger.INSTANCE.reportThrowable(new IllegalArgumentException("Data size from the source image does not match the destination rectangle."));
         return;
      }

      // Both pooled rects go back to the pool on every path below.
      Rect rect = this.rectPool.obtain();
      rect.set(dstRect);
      rect.sort();
      Rect rect2 = this.rectPool.obtain();

      if (!rect.isEmpty()) {
         rect2.set(0, 0, this.canvasWidth, this.canvasHeight);

         // intersect clips rect to the canvas in place and returns false when they do not meet;
         // such a patch is dropped without a report.
         if (rect2.contains(rect) || rect.intersect(rect2)) {
            // Queued patches inside the clipped rectangle are removed because the new patch
            // replaces all their pixels.
            CollectionsKt.removeAll((List<ImagePatch>) this.pendingPatches, new DroppedPatchPredicate(rect));
            Rect full = new Rect(dstRect);
            full.sort();
            // When clipping cut the rectangle, only the matching block is copied out; for example
            // a 20 by 10 patch at (90, 0) on a 100-wide canvas clips to (90, 0, 100, 10), and each
            // of its 10 rows yields its first 10 pixels.
            ByteBuffer data = full.equals(rect) ? srcImage : cropBuffer(srcImage, full.width(), rect.left - full.left, rect.top - full.top, rect.width(), rect.height());
            // The patch gets its own Rect because rect returns to the pool.
            this.pendingPatches.addLast(new ImagePatch(data, new Rect(rect)));
            releaseRects(this, rect, rect2);
            return;
         }

         releaseRects(this, rect, rect2);
         return;
      }

      LayerLogger.INSTANCE.reportThrowable(new IllegalArgumentException("Rect cannot be empty."));
      releaseRects(this, rect, rect2);
   }

   /**
    * The source rectangle is clipped to the bitmap bounds, the destination rectangle is narrowed
    * to match and clipped to the canvas bounds, and the pixels are scaled to it. An empty
    * rectangle is reported; a rectangle wholly outside its bounds is ignored without a report.
    */
   @Override
   public void drawRegion(Bitmap srcBitmap, Rect srcRect, Rect dstRect) {
      Intrinsics.checkNotNullParameter(srcBitmap, "srcBitmap");
      Intrinsics.checkNotNullParameter(srcRect, "srcRect");
      Intrinsics.checkNotNullParameter(dstRect, "dstRect");
      this.skipNextResult = false;

      Rect rect = this.rectPool.obtain();
      rect.set(srcRect);
      rect.sort();
      Rect rect2 = this.rectPool.obtain();
      rect2.set(dstRect);
      rect2.sort();
      Rect rect3 = this.rectPool.obtain();

      if (rect.isEmpty() || rect2.isEmpty()) {
         LayerLogger.INSTANCE.reportThrowable(new IllegalArgumentException("Rect cannot be empty."));
         releaseAllRects(this, rect, rect2, rect3);
         return;
      }

      Rect fullSrc = new Rect(rect);
      Rect fullDst = new Rect(rect2);
      rect3.set(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

      if (!rect3.contains(rect) && !rect.intersect(rect3)) {
         releaseAllRects(this, rect, rect2, rect3);
         return;
      }

      // Clipping of the source is carried to the destination by scale; for example source (0, 0,
      // 10, 10) onto destination (0, 0, 20, 20) gives scale 2, and a 5 by 10 bitmap clips the
      // source to (0, 0, 5, 10), which maps to (0, 0, 10, 20).
      float scaleX = (float) fullDst.width() / fullSrc.width();
      float scaleY = (float) fullDst.height() / fullSrc.height();
      Rect mapped = new Rect(fullDst.left + Math.round((rect.left - fullSrc.left) * scaleX), fullDst.top + Math.round((rect.top - fullSrc.top) * scaleY), fullDst.left + Math.round((rect.right - fullSrc.left) * scaleX), fullDst.top + Math.round((rect.bottom - fullSrc.top) * scaleY));
      rect2.set(mapped);
      rect3.set(0, 0, this.canvasWidth, this.canvasHeight);

      // Rounding can leave the mapped rectangle empty, and one outside the canvas is skipped; both
      // leave without a report.
      if (rect2.isEmpty() || (!rect3.contains(rect2) && !rect2.intersect(rect3))) {
         releaseAllRects(this, rect, rect2, rect3);
         return;
      }

      ByteBuffer buffer = BitmapUtils.INSTANCE.allocateHeapBuffer(rect2.width(), rect2.height());
      Bitmap bitmap;

      // When the clipped source covers the whole bitmap at the destination's size and the
      // destination is not clipped, srcBitmap is used directly and no copy is made.
      if (rect.left == 0 && rect.top == 0 && rect.right == srcBitmap.getWidth() && rect.bottom == srcBitmap.getHeight() && rect.width() == rect2.width() && rect.height() == rect2.height() && rect2.equals(fullDst)) {
         bitmap = srcBitmap;
      } else {
         bitmap = Bitmap.createBitmap(rect2.width(), rect2.height(), Bitmap.Config.ARGB_8888);
         // mapped still has its bounds before canvas clipping; shifting it by rect2's corner puts
         // rect2 at the bitmap origin, so pixels outside the canvas fall outside the new bitmap.
         mapped.offset(-rect2.left, -rect2.top);
         new Canvas(bitmap).drawBitmap(srcBitmap, rect, mapped, null);
      }

      bitmap.copyPixelsToBuffer(buffer);
      // flip makes the copied pixels readable from the start of the buffer.
      buffer.flip();
      // Covered patches are removed before the new one is appended, as in uploadBuffer.
      CollectionsKt.removeAll((List<ImagePatch>) this.pendingPatches, new CoveredPatchPredicate(rect2));
      this.pendingPatches.addLast(new ImagePatch(buffer, new Rect(rect2)));
      releaseAllRects(this, rect, rect2, rect3);
   }

   @Override
   public LayerPatches getPatches() {
      // One call after such a flush returns EmptyPatches and resets the flag; an empty queue
      // otherwise yields an empty PatchList.
      if (this.skipNextResult) {
         this.skipNextResult = false;
         return LayerPatches.EmptyPatches.INSTANCE;
      }

      List iterable = CollectionsKt.toList(this.pendingPatches);
      this.pendingPatches.clear();

      if (iterable.isEmpty()) {
         return new LayerPatches.PatchList(CollectionsKt.emptyList());
      }

      // For example patches (0, 0, 10, 10), (0, 0, 20, 20) and (5, 5, 6, 6) in that order keep the
      // last two; of equal rectangles only the last is kept.
      if (iterable.size() > 1) {
         // Drop every patch whose rectangle lies inside the rectangle of a later patch.
         boolean[] covered = new boolean[iterable.size()];
         for (int index = 0; index < iterable.size(); index++) {
            covered[index] = false;
         }

         int index = 0;
         Iterator it = iterable.iterator();

         while (it.hasNext()) {
            Object object = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            ImagePatch imagePatch = (ImagePatch) object;
            // The last patch has no later one and is always kept.
            if (nextIndex < iterable.size()) {
               int other = nextIndex;
               while (true) {
                  int nextOther = other + 1;
                  Rect rect = ((ImagePatch) iterable.get(other)).getDstRect();
                  if (rect.contains(imagePatch.getDstRect())) {
                     covered[index] = true;
                     break;
                  }

                  if (nextOther >= iterable.size()) {
                     break;
                  }
                  other = nextOther;
               }
            }

            index = nextIndex;
         }

         List list = new ArrayList();
         index = 0;
         Iterator it2 = iterable.iterator();

         while (it2.hasNext()) {
            Object object = it2.next();
            int nextIndex = index + 1;
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            ImagePatch imagePatch = (ImagePatch) object;
            if (!covered[index]) {
               list.add(object);
            }

            index = nextIndex;
         }

         iterable = list;
      }

      return new LayerPatches.PatchList(iterable);
   }

   /**
    * Callers must not touch these rects afterwards, since obtain may hand them out again.
    */
   public static final void releaseAllRects(ImagePatchController imagePatchController, Rect rect, Rect rect2, Rect rect3) {
      imagePatchController.rectPool.release(rect);
      imagePatchController.rectPool.release(rect2);
      imagePatchController.rectPool.release(rect3);
   }

   public static final void releaseRects(ImagePatchController imagePatchController, Rect rect, Rect rect2) {
      imagePatchController.rectPool.release(rect);
      imagePatchController.rectPool.release(rect2);
   }

   /**
    * Copies a width by height block starting at (left, top) from a tightly packed image srcWidth
    * pixels wide at four bytes per pixel, reading from src's position through duplicates so src
    * itself does not move.
    */
   private static ByteBuffer cropBuffer(ByteBuffer src, int srcWidth, int left, int top, int width, int height) {
      ByteBuffer out = BitmapUtils.INSTANCE.allocateHeapBuffer(width, height);
      int base = src.position();
      for (int y = 0; y < height; y++) {
         ByteBuffer row = src.duplicate();
         // Byte offset of row y is base plus ((top + y) times srcWidth plus left) times 4; with
         // srcWidth 20 and left 0 consecutive rows start 80 bytes apart.
         int start = base + ((top + y) * srcWidth + left) * 4;
         row.limit(start + width * 4);
         row.position(start);
         out.put(row);
      }
      out.flip();
      return out;
   }
}
