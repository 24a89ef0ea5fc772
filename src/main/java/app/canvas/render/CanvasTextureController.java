/*
 * Keeps a layered canvas in OpenGL ES textures: a canvas texture attached to a framebuffer, a
 * temporary layer texture, a background texture, and four-layer array textures that hold one
 * layer's pixels per slot. Callers queue content per layer identifier through putFile,
 * putBufferWithRect or cacheBuffer, where a null file or buffer means empty content. They queue
 * patches for the temporary texture through setTmpLayer and setPatches. Queued content reaches GL
 * only when getRect runs: it sizes the canvas and temporary textures, places each queued item in a
 * slot and returns the changed area. slotPositions and layerSlots record the same slot assignments
 * from both sides and must change together.
 */
package app.canvas.render;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.opengl.GLES30;

import app.blend.ImagePatch;
import app.canvas.gl.BitmapUtils;
import app.canvas.gl.TextureLoader;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CanvasTextureController implements LayerController {
   public final AssetManager assets;
   /**
    * Patches written into the temporary texture by the next getRect, which then empties the list;
    * isPrepared reports whether any are waiting.
    */
   public final List<ImagePatch> imagePatches = new ArrayList();
   public final int[] tmpSize = new int[]{0, 0};
   /**
    * Queued content by identifier; an identifier should sit in only one of pendingFiles,
    * pendingBuffers and removedIdentifiers, which getRect checks and reports.
    */
   public final Map<String, File> pendingFiles = new LinkedHashMap();
   public final Map<String, ByteBuffer> pendingBuffers = new LinkedHashMap();
   /**
    * Identifiers whose layer getRect must clear.
    */
   public final Set<String> removedIdentifiers = new LinkedHashSet();
   /**
    * Accumulated changed area per identifier for buffers from putBufferWithRect; a queued buffer
    * without an entry marks the whole canvas changed.
    */
   public final Map<String, Rect> dirtyRects = new LinkedHashMap();
   /**
    * Names of the live array textures in creation order; a name's position here is the texture
    * index that getOffsets reports.
    */
   public final Set<Integer> arrayTextureIds = new LinkedHashSet();
   /**
    * Array texture name to its four layers, each holding the identifier stored there or null when
    * free.
    */
   public final Map<Integer, String[]> layerSlots = new LinkedHashMap();
   /**
    * Identifier to the pair of array texture name and layer.
    */
   public final Map<String, Pair<Integer, Integer>> slotPositions = new LinkedHashMap();
   public final int[] canvasSize;
   /**
    * Explicit changed area from setRect; while it is set, patch rectangles are not added to the
    * result of getRect.
    */
   public Rect dirtyRect;
   public int width;
   public int height;
   /**
    * Used only to give new array textures distinct names.
    */
   public int smolLayerCount;
   public int tmpLayerTexture;
   public int canvasTexture;
   public int framebuffer;
   public int backgroundLayer;

   public CanvasTextureController(AssetManager assets) {
      Intrinsics.checkNotNullParameter(assets, "assets");
      this.assets = assets;
      this.canvasSize = new int[]{0, 0};
   }

   @Override
   public int getCurrentLayer() {
      return this.canvasTexture;
   }

   @Override
   public int getTargetLayer() {
      return this.framebuffer;
   }

   @Override
   public int getBackgroundTexture() {
      return this.backgroundLayer;
   }

   @Override
   public int getTmpLayerTexture() {
      return this.tmpLayerTexture;
   }

   @Override
   public List<Integer> getIndexes() {
      return CollectionsKt.toList(this.arrayTextureIds);
   }

   @Override
   public void setTmpLayer(ByteBuffer buffer) {
      this.imagePatches.clear();
      // Replaces every queued patch with one covering the whole canvas, taken from the given
      // buffer or, when it is null, from a new buffer of width by height pixels.
      this.imagePatches.add(new ImagePatch(buffer == null ? BitmapUtils.INSTANCE.allocateDirectBuffer(this.width, this.height) : buffer, new Rect(0, 0, this.width, this.height)));
   }

   @Override
   public ByteBuffer getBuffer() {
      ByteBuffer bufferB = BitmapUtils.INSTANCE.allocateDirectBuffer(this.width, this.height);

      // Before the first getRect there is no canvas texture; the error is reported and the buffer
      // is returned without being read into.
      if (this.getCurrentLayer() != 0) {
         TextureLoader.INSTANCE.readPixelsToBuffer(this.getCurrentLayer(), 0, 0, this.width, this.height, bufferB);
      } else {
         LayerLogger.INSTANCE.reportThrowable(new IllegalStateException());
      }

      return bufferB;
   }

   @Override
   public void setPatches(List<ImagePatch> imagePatchV) {
      Intrinsics.checkNotNullParameter(imagePatchV, "imagePatches");
      // Appends to the queue, unlike setTmpLayer, which replaces it.
      this.imagePatches.addAll(imagePatchV);
   }

   @Override
   public Map<String, Pair<Integer, Integer>> getOffsets() {
      Map<String, Pair<Integer, Integer>> mapV = snapshotLayers();
      Map<String, Pair<Integer, Integer>> offsets = new LinkedHashMap<>(MapsKt.mapCapacity(mapV.size()));
      for (Map.Entry<String, Pair<Integer, Integer>> entry : mapV.entrySet()) {
         String ident = entry.getKey();
         Pair<Integer, Integer> value = entry.getValue();
         int texture = ((Number)value.getFirst()).intValue();
         int layer = ((Number)value.getSecond()).intValue();
         // Each slot becomes the texture's position in getIndexes plus its layer; for example with
         // array textures 7 and 9 alive, slot (9, 2) becomes (1, 2).
         int index = this.getIndexes().indexOf(texture);
         // A texture absent from arrayTextureIds means the maps disagree; it is reported and
         // mapped to index 0, layer 0.
         if (index < 0) {
            LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of textures."));
            layer = 0;
            index = 0;
         }
         offsets.put(ident, TuplesKt.to(index, layer));
      }
      return offsets;
   }

   @Override
   public void putFile(String identifier, File file) {
      Intrinsics.checkNotNullParameter(identifier, "identifier");
      // Queuing a file or a clear cancels a queued buffer for the same identifier, so only the
      // latest request per identifier is applied.
      this.pendingBuffers.remove(identifier);
      if (file == null) {
         this.removedIdentifiers.add(identifier);
         this.pendingFiles.remove(identifier);
      } else {
         this.removedIdentifiers.remove(identifier);
         this.pendingFiles.put(identifier, file);
      }
      // The old slot is freed so getRect places the new content in a fresh slot; freeing the last
      // used layer of an array texture deletes that texture at once.
      if (this.slotPositions.containsKey(identifier)) this.releaseSlot(identifier);
   }

   @Override
   public void putBufferWithRect(String identifier, ByteBuffer image, Rect canvasDirtyRect) {
      Intrinsics.checkNotNullParameter(identifier, "identifier");
      Intrinsics.checkNotNullParameter(image, "image");
      Intrinsics.checkNotNullParameter(canvasDirtyRect, "canvasDirtyRect");
      this.pendingFiles.remove(identifier);
      this.removedIdentifiers.remove(identifier);
      this.pendingBuffers.put(identifier, image);
      if (this.slotPositions.containsKey(identifier)) this.releaseSlot(identifier);
      // Repeated buffers for one identifier widen the stored area by union; for example (0, 0, 10,
      // 10) then (5, 5, 20, 20) gives (0, 0, 20, 20).
      Map<String, Rect> mapV = this.dirtyRects;
      Rect rect = mapV.get(identifier);
      if (rect != null) rect.union(canvasDirtyRect);
      else rect = canvasDirtyRect;
      mapV.put(identifier, rect);
   }

   @Override
   public void setRect(Rect rect) {
      Intrinsics.checkNotNullParameter(rect, "rect");
      // Stores a copy, so later changes to the caller's Rect have no effect.
      this.dirtyRect = new Rect(rect);
   }

   @Override
   public boolean isPrepared() {
      return !this.imagePatches.isEmpty();
   }

   @Override
   public void setLayerFiles(int width, int height, Map<String, ? extends File> files) {
      Intrinsics.checkNotNullParameter(files, "files");
      this.width = width;
      this.height = height;
      this.removedIdentifiers.clear();
      this.pendingFiles.clear();
      this.pendingBuffers.clear();
      // Every array texture is deleted and every slot record dropped, so each layer gets a new
      // slot on the next getRect; the canvas and temporary textures are resized there instead when
      // width or height changed.
      if (!this.arrayTextureIds.isEmpty()) {
         GLES30.glDeleteTextures(this.arrayTextureIds.size(), CollectionsKt.toIntArray(this.arrayTextureIds), 0);
      }
      this.arrayTextureIds.clear();
      this.slotPositions.clear();
      this.layerSlots.clear();
      List<String> removedIds = new ArrayList<>();
      Map<String, File> pendingToPut = new LinkedHashMap<>();
      for (Map.Entry<String, ? extends File> fileE : files.entrySet()) {
         File file = fileE.getValue();
         String identifier = fileE.getKey();
         // A null file queues the identifier to be cleared rather than loaded.
         if (file == null) {
            removedIds.add(identifier);
         } else {
            pendingToPut.put(identifier, file);
         }
      }
      this.removedIdentifiers.addAll(removedIds);
      this.pendingFiles.putAll(pendingToPut);
   }

   @Override
   public void cacheBuffer(String identifier, ByteBuffer buffer) {
      Intrinsics.checkNotNullParameter(identifier, "identifier");
      this.pendingFiles.remove(identifier);
      if (buffer == null) {
         this.removedIdentifiers.add(identifier);
         this.pendingBuffers.remove(identifier);
      } else {
         this.removedIdentifiers.remove(identifier);
         this.pendingBuffers.put(identifier, buffer);
      }
      if (this.slotPositions.containsKey(identifier)) this.releaseSlot(identifier);
      // Dropping the accumulated area makes getRect count this buffer as a change to the whole
      // canvas.
      this.dirtyRects.remove(identifier);
   }

   @Override
   public void remove(String identifier) {
      Intrinsics.checkNotNullParameter(identifier, "identifier");
      this.pendingFiles.remove(identifier);
      this.removedIdentifiers.remove(identifier);
      this.pendingBuffers.remove(identifier);
      // Unlike a null file or buffer, this forgets the identifier entirely, so no layer is cleared
      // for it later.
      this.releaseSlot(identifier);
   }

   @Override
   public void reset() {
      // Forgets every texture and framebuffer name without deleting anything in GL; the next
      // getRect creates the canvas texture, framebuffer and temporary texture again, while
      // backgroundLayer comes back only through commit. Queued content and patches are kept.
      this.slotPositions.clear();
      this.arrayTextureIds.clear();
      this.layerSlots.clear();
      this.smolLayerCount = 0;
      this.tmpLayerTexture = 0;
      java.util.Arrays.fill(this.tmpSize, 0);
      this.canvasTexture = 0;
      this.framebuffer = 0;
      java.util.Arrays.fill(this.canvasSize, 0);
      this.backgroundLayer = 0;
   }

   @Override
   public void commit() {
      InputStream stream;
      int textureFile;
      try {
         // Loads the bundled background image into a texture whose name is kept in
         // backgroundLayer.
         stream = assets.open("layer_graphics/canvas_background.png", 2);

         try {
            TextureLoader loader = TextureLoader.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(stream, "it");
            textureFile = TextureLoader.loadTextureFromStream$default(loader, "Background", stream, 0, 0, 10497, 10497, 12, null);
         } catch (Throwable throwable) {
            try {
               throw throwable;
            } finally {
               CloseableKt.closeFinally(stream, throwable);
            }
         }
         CloseableKt.closeFinally(stream, null);
         this.backgroundLayer = textureFile;
      } catch (Throwable pThrowable) {
         // Failures leave unchanged, checked ones included, through rethrow.
         throw rethrow(pThrowable);
      }
   }

   public Map<String, Pair<Integer, Integer>> snapshotLayers() {
      return MapsKt.toMap(this.slotPositions);
   }

   @Override
   public Rect getRect() {
      try {
         // Textures come first because patches below are written into the temporary texture and
         // both textures must match the current size; a framebuffer failure is thrown out of this
         // method.
         this.ensureCanvasTexture();
         this.ensureTmpTexture();
         Set<String> bufferNames = CollectionsKt.toSet(this.pendingBuffers.keySet());
         Set<String> fileNames = CollectionsKt.toSet(this.pendingFiles.keySet());
         // An identifier in two queues makes the union smaller than the summed sizes, for example
         // buffers {a} and files {a} give 2 against 1; this is only reported and every queue is
         // still processed.
         int totalNameCount = bufferNames.size() + fileNames.size() + this.removedIdentifiers.size();
         Set<String> currentNames = CollectionsKt.union(CollectionsKt.union(bufferNames, fileNames), this.removedIdentifiers);
         if (totalNameCount > currentNames.size()) LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of textures."));
         Rect dirtyRect = new Rect();
         // Files and clears carry no stored area, so any of them marks the whole canvas, for
         // example (0, 0, 100, 50) on a 100 by 50 canvas.
         if (fileNames.size() + this.removedIdentifiers.size() > 0) dirtyRect.set(0, 0, this.width, this.height);

         // Layers without content get a slot that is cleared.
         Set<String> removedNames = CollectionsKt.toSet(this.removedIdentifiers);
         // The loop walks a snapshot because each name is removed from removedIdentifiers as it
         // goes.
         for (String identifier : removedNames) {
            this.removedIdentifiers.remove(identifier);
            if (!this.slotPositions.containsKey(identifier)) {
               // allocateSlot only finds a free layer and uploadToSlot with a null buffer marks it
               // taken, so the two must run together before the next allocateSlot or both calls
               // would get the same layer.
               Pair<Integer, Integer> slot = this.allocateSlot();
               this.uploadToSlot(identifier, ((Number)slot.getFirst()).intValue(), ((Number)slot.getSecond()).intValue(), null);
            }
            // Writes a newly allocated full-size buffer over the layer, replacing whatever an
            // earlier owner left there.
            this.uploadLayer(identifier);
         }

         Set<String> bufferIdentifiers = CollectionsKt.toSet(this.pendingBuffers.keySet());
         // Each buffer is taken out of the queue as it is placed, so it is uploaded once.
         for (String identifier : bufferIdentifiers) {
            Pair<Integer, Integer> slot = this.allocateSlot();
            int texture = ((Number)slot.getFirst()).intValue();
            int y = ((Number)slot.getSecond()).intValue();
            ByteBuffer buffer = this.pendingBuffers.remove(identifier);
            Intrinsics.checkNotNull(buffer);
            this.uploadToSlot(identifier, texture, y, buffer);
            Rect r = this.dirtyRects.remove(identifier);
            // A buffer from cacheBuffer has no stored area and widens the result to the whole
            // canvas; one from putBufferWithRect adds only its accumulated area.
            if (r == null) {
               dirtyRect.set(0, 0, this.width, this.height);
            } else {
               dirtyRect.union(r);
            }
         }

         Set<String> fileIdentifiers = CollectionsKt.toSet(this.pendingFiles.keySet());
         if (fileIdentifiers.isEmpty()) fileIdentifiers = null;

         if (fileIdentifiers != null) {
            // One buffer of width by height by 4 bytes serves every file; clear before each read
            // resets position and limit, and flip afterwards limits the upload to the bytes read.
            ByteBuffer bufferB = ByteBuffer.allocateDirect(this.width * this.height * 4).order(ByteOrder.nativeOrder());

            for (String identifier : fileIdentifiers) {
               Pair<Integer, Integer> slot = this.allocateSlot();
               int texture = ((Number)slot.getFirst()).intValue();
               int y = ((Number)slot.getSecond()).intValue();
               File file = this.pendingFiles.remove(identifier);
               Intrinsics.checkNotNull(file);
               FileChannel channel = (new FileInputStream(file)).getChannel();

               try {
                  bufferB.clear();
                  channel.read(bufferB);
                  bufferB.flip();
               } catch (Throwable pThrowable) {
                  try {
                     throw pThrowable;
                  } finally {
                     CloseableKt.closeFinally(channel, pThrowable);
                  }
               }
               CloseableKt.closeFinally(channel, null);
               this.uploadToSlot(identifier, texture, y, bufferB);
            }
         }

         // Each patch goes to its destination rectangle in the temporary texture, so its pixels
         // must fill that rectangle's width by height by 4 bytes.
         for (ImagePatch imagePatch : this.imagePatches) {
            // With no explicit area from setRect, the changed area grows by every patch rectangle.
            if (this.dirtyRect == null) dirtyRect.union(imagePatch.getDstRect());
            GLES30.glBindTexture(3553, this.tmpLayerTexture);
            GLES30.glTexSubImage2D(3553, 0, imagePatch.getDstRect().left, imagePatch.getDstRect().top, imagePatch.getDstRect().width(), imagePatch.getDstRect().height(), 6408, 5121, imagePatch.getPixels());
            GLES30.glBindTexture(3553, 0);
         }

         this.imagePatches.clear();
         // The explicit area counts for this call only and is then cleared.
         if (this.dirtyRect != null) {
            dirtyRect.union(this.dirtyRect);
            this.dirtyRect = null;
         }
         return dirtyRect;
      } catch (Throwable pThrowable) {
         throw rethrow(pThrowable);
      }
   }

   public final void uploadLayer(String identifier) {
      // Clears an identifier's layer by writing a newly allocated full-size buffer into it; an
      // identifier without a slot is reported and nothing is written.
      Pair<Integer, Integer> pair = this.slotPositions.get(identifier);
      if (pair == null) {
         LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of textures."));
      } else {
         int texture = ((Number)pair.getFirst()).intValue();
         int y = ((Number)pair.getSecond()).intValue();
         GLES30.glBindTexture(35866, texture);
         GLES30.glTexSubImage3D(35866, 0, 0, 0, y, this.width, this.height, 1, 6408, 5121, BitmapUtils.INSTANCE.allocateDirectBuffer(this.width, this.height));
         GLES30.glBindTexture(35866, 0);
      }
   }

   public final void ensureCanvasTexture() throws Exception {
      boolean recheck = false;
      // The canvas texture is rebuilt when it does not exist yet or when width or height differ
      // from the size it was made with; GL ignores the deletion of name 0 on first use.
      if (this.getCurrentLayer() != 0) {
         if (this.canvasSize[0] != this.width || this.canvasSize[1] != this.height) {
            recheck = true;
         }
      } else recheck = true;
      if (recheck) {
         GLES30.glDeleteTextures(1, new int[]{this.getCurrentLayer()}, 0);
         this.canvasTexture = TextureLoader.createTexture2D$default(TextureLoader.INSTANCE, "Canvas", this.width, this.height, 0, 9729, 9729, 0, 0, 200, null);
         this.canvasSize[0] = this.width;
         this.canvasSize[1] = this.height;
         recheck = true;
      }
      // The framebuffer is created once and kept across resizes.
      if (this.getTargetLayer() == 0) {
         int[] results = new int[1];
         GLES30.glGenFramebuffers(1, results, 0);
         this.framebuffer = results[0];
         recheck = true;
      }
      // After a new texture or framebuffer, the texture is attached to the framebuffer again and
      // completeness is checked; an incomplete status is thrown in hex, for example 255 gives
      // "Failed to complete Framebuffer: 0xff.".
      if (recheck) {
         GLES30.glBindFramebuffer(36160, this.getTargetLayer());
         GLES30.glFramebufferTexture2D(36160, 36064, 3553, this.getCurrentLayer(), 0);
         GLES30.glDrawBuffers(1, new int[]{36064}, 0);
         int status = GLES30.glCheckFramebufferStatus(36160);
         Number nInt = status;
         // A complete status becomes null, so only an incomplete one reaches the throw.
         if (status == 36053) nInt = null;
         if (nInt != null) {
            int statusV = nInt.intValue();
            int radix = 16;
            CharsKt.checkRadix(radix);
            String statusHex = Integer.toString(statusV, radix);
            Intrinsics.checkNotNullExpressionValue(statusHex, "java.lang.Integer.toStri\u2026(this, checkRadix(radix))");
            String message = "Failed to complete Framebuffer: 0x" + statusHex + ".";
            throw new Exception(message);
         } else {
            GLES30.glBindFramebuffer(36160, 0);
         }
      }
   }

   public final void ensureTmpTexture() throws Exception {
      // Rebuilt only when missing or when width or height changed, like the canvas texture.
      if (this.tmpLayerTexture != 0 && this.tmpSize[0] == this.width && this.tmpSize[1] == this.height) {
         return;
      }
      GLES30.glDeleteTextures(1, new int[]{this.tmpLayerTexture}, 0);
      this.tmpLayerTexture = TextureLoader.createTexture2D$default(TextureLoader.INSTANCE, "Layer-Tmp", this.width, this.height, 0, 0, 0, 0, 0, 248, null);
      this.tmpSize[0] = this.width;
      this.tmpSize[1] = this.height;
   }

   // Takes the first free layer of an existing array texture, or creates a new array texture of four layers.
   public final Pair<Integer, Integer> allocateSlot() throws Exception {
      // For example with texture 7 full and texture 9 holding [a, null, b, null] this returns (9,
      // 1); the layer is not marked used here.
      for (Map.Entry<Integer, String[]> entry : this.layerSlots.entrySet()) {
         int texture = ((Number)entry.getKey()).intValue();
         String[] slots = entry.getValue();
         int freeSlot = -1;

         for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
               freeSlot = slot;
               break;
            }
         }

         if (freeSlot >= 0) {
            return TuplesKt.to(texture, freeSlot);
         }
      }

      // A new array texture has four layers, matching its four-entry slot record, and its first
      // layer is returned.
      int texture = TextureLoader.INSTANCE.createTexture3D(Intrinsics.stringPlus("SmolLayer-", this.smolLayerCount), this.width, this.height, 4);
      ++this.smolLayerCount;
      this.arrayTextureIds.add(texture);
      String[] slots = new String[4];

      for (int slot = 0; slot < 4; slot++) {
         slots[slot] = null;
      }

      if (this.layerSlots.put(texture, slots) != null) {
         LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of array textures."));
      }
      return TuplesKt.to(texture, 0);
   }

   public final void releaseSlot(String identifier) {
      // An identifier without a slot is ignored, so callers may release without checking first.
      Pair<Integer, Integer> pair = this.slotPositions.remove(identifier);
      if (pair == null) return;
      int texture = ((Number)pair.getFirst()).intValue();
      int y = ((Number)pair.getSecond()).intValue();
      String[] slots = this.layerSlots.get(texture);
      if (slots == null) {
         LayerLogger.INSTANCE.reportThrowable(new Error("TextureController lost track of layer position."));
         return;
      }

      slots[y] = null;
      boolean hasSlots = false;

      for (String anArray : slots) {
         if (anArray != null) {
            hasSlots = true;
            break;
         }
      }

      // The array texture is deleted once none of its layers is in use.
      if (hasSlots) return;
      GLES30.glDeleteTextures(1, new int[]{texture}, 0);
      this.arrayTextureIds.remove(texture);
      this.layerSlots.remove(Integer.valueOf(texture));
   }

   public final void uploadToSlot(String identifier, int texture, int y, Buffer buffer) {
      // Records the slot in both maps; a duplicate mapping or an occupied layer is reported but
      // overwritten, so the newest identifier wins.
      if (this.slotPositions.put(identifier, TuplesKt.to(texture, y)) != null) {
         LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of array textures."));
      }

      String[] slots = this.layerSlots.get(texture);
      if (slots == null || slots[y] != null) {
         LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of array textures."));
      }
      if (slots != null) {
         slots[y] = identifier;
      }
      // A null buffer only reserves the layer; otherwise one full-size layer is uploaded from the
      // buffer's current position.
      if (buffer != null) {
         GLES30.glBindTexture(35866, texture);
         GLES30.glTexSubImage3D(35866, 0, 0, 0, y, this.width, this.height, 1, 6408, 5121, buffer);
         GLES30.glBindTexture(35866, 0);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable pThrowable) throws T {
      // The unchecked cast is erased, so the Throwable is thrown as it is; the RuntimeException
      // return type lets callers write throw rethrow(...) so the compiler sees that branch end.
      throw (T) pThrowable;
   }
}
