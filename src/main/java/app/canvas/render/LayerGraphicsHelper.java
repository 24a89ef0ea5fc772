/*
 * Drives a layered canvas on a GLSurfaceView. It keeps the ordered layer list, stores each layer's
 * pixels as files through a PatchCache, mirrors them into GL textures through a LayerController,
 * and each frame composes the layers into a target framebuffer before drawing that to the screen.
 * Edits either run in place, are posted with queueEvent, or run through runOnRenderThread, whose
 * result some methods return. Each change is fanned out by changeNotifier to the composing and
 * canvas programs, which read state back through three provider objects. init must run before
 * frames compose.
 */
package app.canvas.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.Size;

import app.canvas.gl.BitmapUtils;
import app.blend.BlendMode;
import app.blend.HorizontalAlignment;
import app.blend.Layer;
import app.blend.TemporaryLayer;
import app.blend.VerticalAlignment;
import app.gl.FragmentShaderBuilder;
import app.gl.FragmentShaderBuilder2;
import app.gl.GlRenderer;
import app.gl.LayerComposer;
import app.gl.VertexShaderBuilder;
import app.gl.VertexShaderTemplate;

import com.symera.App;
import com.symera.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FileSystemException;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class LayerGraphicsHelper implements LayerRenderer, GLSurfaceView.Renderer {
  /**
   * Holds the factory that wires up a complete helper, plus the holder of the shared
   * CanvasFileStore.
   */
  public static final Companion Companion = new Companion();

  /**
   * Set to true only at the end of init. Until then onDrawFrame just clears to backgroundColor,
   * readCanvasPixels throws, and onSurfaceCreated skips reloading the layer textures.
   */
  public boolean initialized;

  /**
   * Set by setDrawCallback and invoked at the end of every onSurfaceCreated, after the new
   * context's textures have been loaded.
   */
  public Function0<Unit> releaseCallback;

  /**
   * Null until selectLayer first runs, and while it is null setTemporaryLayerProperties does
   * nothing. The programs read it through layerStateProvider.getMetadata.
   */
  public TemporaryLayer temporaryLayer;

  /**
   * Canvas size in layer pixels, set by init, transformImages and setSurfaceSize. It sizes the
   * pixel buffers and the viewport of the composition pass, while surfaceWidth and surfaceHeight
   * size the screen pass.
   */
  public int canvasWidth;

  public int canvasHeight;

  public int surfaceWidth;

  public int surfaceHeight;

  /**
   * Accumulates across calls and is cleared only at the end of onDrawFrame. While it is true, the
   * next frame recomposes the whole canvas without scissoring.
   */
  public boolean needsRedraw;

  public GLSurfaceView surfaceView;

  /**
   * True from onSurfaceCreated until onStop. drawImage and updateImage use it to choose between
   * queueing their texture work and running it on the calling thread.
   */
  public boolean surfaceReady;

  /**
   * Receives the per-layer files that getLayerFiles writes out.
   */
  public final File exportCacheDirectory;

  /**
   * Holds the temporary pixel files written by the layer copy, merge and transform paths. The
   * constructor creates this directory and the export directory if they are missing.
   */
  public final File messCacheDirectory;

  public final LayerController textureController;

  public final PatchCache layerImageDataController;

  public final LayerSurfaceHost codeExecutor;

  public final LayerComposer layerComposingProgram;

  public final GlRenderer canvasProgram;

  public final LayerCanvas temporaryLayerPatchController;

  /**
   * Clear colour that onDrawFrame uses before init has run.
   */
  public final float[] backgroundColor;

  public final Function0<Unit> onRelease;

  /**
   * Order that every index argument refers to. The merge in setLayerBlendMode treats index i - 1
   * as the layer beneath i, and the copy made in setLayerVisible lands at i + 1.
   */
  public final List<Layer> layers;

  /**
   * setMatrix replaces this reference rather than copying it, and canvasInfoProvider hands out
   * copies so readers cannot change it.
   */
  public Matrix transformMatrix;

  /**
   * RGBA background that starts as opaque white, is overwritten in place by setClipRect, and is
   * read as a copy through canvasInfoProvider.getVertices.
   */
  public final float[] backgroundColorArray;

  public final LayerDescriptor layerStateProvider;

  public final LayerStatus textureProvider;

  public final LayerTransform canvasInfoProvider;

  /**
   * Composer first, then canvas renderer, and changeNotifier forwards every event to them in this
   * order.
   */
  public final List<CanvasListener> programs;

  public final CanvasListener changeNotifier;

  public LayerGraphicsHelper(
      File exportCacheDirectory,
      File messCacheDirectory,
      LayerController textureController,
      PatchCache layerImageDataController,
      LayerSurfaceHost codeExecutor,
      LayerComposer layerComposingProgram,
      GlRenderer canvasProgram,
      LayerCanvas temporaryLayerPatchController,
      float[] backgroundColor,
      Function0<Unit> onRelease
  ) throws Exception {
    Intrinsics.checkNotNullParameter(exportCacheDirectory, "exportCacheDirectory");
    Intrinsics.checkNotNullParameter(messCacheDirectory, "messCacheDirectory");
    Intrinsics.checkNotNullParameter(textureController, "textureController");
    Intrinsics.checkNotNullParameter(layerImageDataController, "layerImageDataController");
    Intrinsics.checkNotNullParameter(codeExecutor, "codeExecutor");
    Intrinsics.checkNotNullParameter(layerComposingProgram, "layerComposingProgram");
    Intrinsics.checkNotNullParameter(canvasProgram, "canvasProgram");
    Intrinsics.checkNotNullParameter(temporaryLayerPatchController, "temporaryLayerPatchController");
    Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
    Intrinsics.checkNotNullParameter(onRelease, "onRelease");
    this.exportCacheDirectory = exportCacheDirectory;
    this.messCacheDirectory = messCacheDirectory;
    this.textureController = textureController;
    this.layerImageDataController = layerImageDataController;
    this.codeExecutor = codeExecutor;
    this.layerComposingProgram = layerComposingProgram;
    this.canvasProgram = canvasProgram;
    this.temporaryLayerPatchController = temporaryLayerPatchController;
    this.backgroundColor = backgroundColor;
    this.onRelease = onRelease;
    this.layers = new ArrayList<>();
    this.transformMatrix = new Matrix();
    this.backgroundColorArray = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    // getLayers returns a snapshot list, so a program iterating over it is unaffected by later
    // inserts or removals. getMetadata reads the current temporaryLayer on each call.
    this.layerStateProvider = new LayerDescriptor() {
      @Override
      public List<Layer> getLayers() {
        return CollectionsKt.toList(LayerGraphicsHelper.this.layers);
      }

      @Override
      public TemporaryLayer getMetadata() {
        return LayerGraphicsHelper.this.temporaryLayer;
      }
    };
    // Forwards each query to textureController at call time, so the programs see the controller's
    // current textures, indexes and offsets.
    this.textureProvider = new LayerStatus() {
      @Override
      public int getHeight() {
        return LayerGraphicsHelper.this.textureController.getTmpLayerTexture();
      }

      @Override
      public List<Integer> getIndexes() {
        return LayerGraphicsHelper.this.textureController.getIndexes();
      }

      @Override
      public Map<String, Pair<Integer, Integer>> getOffsets() {
        return LayerGraphicsHelper.this.textureController.getOffsets();
      }

      @Override
      public int getCurrentLayer() {
        return LayerGraphicsHelper.this.textureController.getCurrentLayer();
      }

      @Override
      public int getWidth() {
        return LayerGraphicsHelper.this.textureController.getBackgroundTexture();
      }
    };
    // Reads the helper's size fields on every call. getMatrix and getVertices return copies of the
    // matrix and the colour array rather than the live objects.
    this.canvasInfoProvider = new LayerTransform() {
      @Override
      public int getWidth() {
        return LayerGraphicsHelper.this.getSurfaceHeight();
      }

      @Override
      public int getHeight() {
        return LayerGraphicsHelper.this.getSurfaceWidth();
      }

      @Override
      public Matrix getMatrix() {
        return new Matrix(LayerGraphicsHelper.this.getTransformMatrix());
      }

      @Override
      public int getRotation() {
        return LayerGraphicsHelper.this.getCanvasHeight();
      }

      @Override
      public float[] getVertices() {
        float[] color = LayerGraphicsHelper.this.backgroundColorArray;
        float[] copyOf = Arrays.copyOf(color, color.length);
        Intrinsics.checkNotNullExpressionValue(copyOf, "java.util.Arrays.copyOf(this, size)");
        return copyOf;
      }

      @Override
      public int getAlpha() {
        return LayerGraphicsHelper.this.getCanvasWidth();
      }
    };
    this.programs = CollectionsKt.listOf(layerComposingProgram, canvasProgram);
    // Forwards every change to both programs and tracks whether a full recomposition is needed.
    this.changeNotifier = new CanvasListener() {
      @Override
      public void onCommand(CanvasListener.CanvasCommand action) {
        Intrinsics.checkNotNullParameter(action, "action");
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onCommand(action);
        }
      }

      @Override
      public void onRegionsChanged(Set<? extends Layer.Property> properties) {
        Intrinsics.checkNotNullParameter(properties, "properties");
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onRegionsChanged(properties);
        }
        LayerGraphicsHelper helper = LayerGraphicsHelper.this;
        boolean redraw = helper.needsRedraw;
        // The flag is OR-ed in: a set containing OPACITY turns it on, and any other set leaves it
        // as it was. For example, {BLEND_MODE} arriving after an earlier {OPACITY} keeps it true
        // until the next frame.
        helper.needsRedraw = properties.contains(Layer.Property.OPACITY) | redraw;
      }

      @Override
      public void onClear() {
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onClear();
        }
        // A clear changes the whole canvas, so the next frame must recompose without scissoring.
        LayerGraphicsHelper.this.needsRedraw = true;
      }

      @Override
      public void onSwap() {
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onSwap();
        }
      }

      @Override
      public void onRelease() {
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onRelease();
        }
        // Resizes the temporary-layer controller to the current canvas size. Callers therefore
        // update canvasWidth and canvasHeight before firing onRelease, as transformImages and
        // setSurfaceSize do.
        LayerGraphicsHelper.this.temporaryLayerPatchController.setCanvasSize(LayerGraphicsHelper.this.getCanvasWidth(), LayerGraphicsHelper.this.getCanvasHeight());
      }

      @Override
      public void onFlush() {
        for (CanvasListener program : LayerGraphicsHelper.this.programs) {
          program.onFlush();
        }
      }
    };

    // Both cache directories must exist. Construction fails with an Exception when either one is
    // neither a directory nor creatable.
    for (File directory : CollectionsKt.listOf(exportCacheDirectory, messCacheDirectory)) {
      if (!directory.isDirectory() && !directory.mkdirs()) {
        throw new Exception("无法创建缓存文件夹.");
      }
    }
  }

  /**
   * Static shortcut to the companion's FileOverseerHolder.
   */
  public static final Companion.FileOverseerHolder getFileOverseerHolder() {
    return Companion.getFileOverseerHolder();
  }

  @Override
  public List<File> getLayerFiles() throws FileSystemException {
    File file = this.exportCacheDirectory;
    if (file.isDirectory() || file.mkdirs()) {
      PatchCache layerImageDataController = this.layerImageDataController;
      List<Layer> list = this.layers;
      ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
      for (Layer layer : list) {
        arrayList.add(layer.getIdentifier());
      }
      Map<String, File> computePatch = layerImageDataController.computePatch(CollectionsKt.toSet(arrayList), this.canvasWidth, this.canvasHeight, file);
      List<Layer> list2 = this.layers;
      ArrayList<File> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
      for (Layer layer2 : list2) {
        arrayList2.add(computePatch.get(layer2.getIdentifier()));
      }
      return arrayList2;
    }
    // Reached only when the export directory is missing and cannot be created.
    throw new FileSystemException(file, null, "无法创建导出文件夹.");
  }

  public boolean isSurfaceReady() {
    return this.surfaceReady;
  }

  public final int getCanvasWidth() {
    return this.canvasWidth;
  }

  public final int getCanvasHeight() {
    return this.canvasHeight;
  }

  public final Matrix getTransformMatrix() {
    return this.transformMatrix;
  }

  public final int getSurfaceWidth() {
    return this.surfaceWidth;
  }

  public final int getSurfaceHeight() {
    return this.surfaceHeight;
  }

  public final LayerDescriptor getLayerStateProvider() {
    return this.layerStateProvider;
  }

  public final LayerStatus getTextureProvider() {
    return this.textureProvider;
  }

  public final LayerTransform getCanvasInfoProvider() {
    return this.canvasInfoProvider;
  }

  public Function0<Unit> getReleaseCallback() {
    return this.releaseCallback;
  }

  public final void reportError(Throwable error) {
    LayerLogger.INSTANCE.reportThrowable(error);
  }

  @Override
  public void setLayerVisible(final int i, final boolean isClippingBase) {
    try {
      Layer layer = this.layers.get(i);
      String str = UUID.randomUUID().toString();
      Intrinsics.checkNotNullExpressionValue(str, "randomUUID().toString()");
      final Layer copiedLayer = new Layer(str, layer.getBlendMode(), layer.getOpacity(), layer.getVisibility(), isClippingBase);
      File sourceImage = this.layerImageDataController.getFile(layer.getIdentifier());
      // If layer i has no stored image, nothing changes and the failure is only logged.
      if (sourceImage == null) {
        LayerLogger.INSTANCE.reportThrowable(new Error("copyUpLayer aborted."));
        return;
      }
      final File createTempFile = File.createTempFile("copy", "pixels", this.messCacheDirectory);
      Intrinsics.checkNotNullExpressionValue(createTempFile, "copiedImage");
      // createTempFile has already created the target, so overwrite must be true or the copy would
      // refuse to replace it. The last argument is the copy buffer size, 8 KiB.
      FilesKt.copyTo(sourceImage, createTempFile, true, 8 * 1024);

      // The list insertion, the INSERT_LAYER notice, the patch load and the texture hand-off run
      // together in one render-thread block, after the file copy has finished on the caller's
      // thread.
      this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          LayerGraphicsHelper.this.layers.add(i + 1, copiedLayer);
          LayerGraphicsHelper.this.changeNotifier.onCommand(CanvasListener.CanvasCommand.INSERT_LAYER);
          LayerGraphicsHelper.this.layerImageDataController.loadPatches(MapsKt.mapOf(TuplesKt.to(copiedLayer.getIdentifier(), createTempFile)), true);
          File file = LayerGraphicsHelper.this.layerImageDataController.getFile(copiedLayer.getIdentifier());
          if (file == null) {
            LayerLogger.INSTANCE.reportThrowable(new Error("copyUpLayer failed: Data lost."));
          }
          LayerGraphicsHelper.this.textureController.putFile(copiedLayer.getIdentifier(), file);
          return Unit.INSTANCE;
        }
      });
    } catch (IOException e) {
      // An IOException from the file work is rethrown unchecked through sneakyThrow.
      throw sneakyThrow(e);
    }
  }

  @Override
  public void init(Context context, int width, int height, List<? extends BlendMode> blendModes, List<Float> opacities, List<Boolean> isVisibles, List<Boolean> isClippingBases, List<? extends File> imageFiles) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(blendModes, "blendModes");
    Intrinsics.checkNotNullParameter(opacities, "opacities");
    Intrinsics.checkNotNullParameter(isVisibles, "isVisibles");
    Intrinsics.checkNotNullParameter(isClippingBases, "isClippingBases");
    Intrinsics.checkNotNullParameter(imageFiles, "imageFiles");
    this.canvasWidth = width;
    this.canvasHeight = height;
    this.temporaryLayerPatchController.setCanvasSize(width, height);
    // Only blendModes, opacities, isVisibles and imageFiles are compared, and the layer count
    // comes from blendModes. For example, sizes 3, 3, 3, 2 give layerCount 3 with mismatched true,
    // which is logged rather than rejected.
    List<Integer> sizes = CollectionsKt.listOf(blendModes.size(), opacities.size(), isVisibles.size(), imageFiles.size());
    Integer firstSize = CollectionsKt.firstOrNull(sizes);
    int layerCount = firstSize != null ? firstSize : 0;
    boolean mismatched = false;
    for (Integer size : sizes) {
      if (size != layerCount) {
        mismatched = true;
        break;
      }
    }
    if (mismatched) {
      LayerLogger.INSTANCE.reportThrowable(new IllegalArgumentException());
    }
    List<Layer> newLayers = new ArrayList<>(layerCount);
    for (int index = 0; index < layerCount; index++) {
      String str = UUID.randomUUID().toString();
      Intrinsics.checkNotNullExpressionValue(str, "randomUUID().toString()");
      newLayers.add(new Layer(str, blendModes.get(index), opacities.get(index).floatValue(), isVisibles.get(index).booleanValue(), isClippingBases.get(index).booleanValue()));
    }
    this.layers.addAll(newLayers);
    Map<String, File> layerImages = new LinkedHashMap<>();
    // zip pairs layers with imageFiles up to the shorter of the two lists. Layers whose file is
    // null get no stored image.
    for (Pair<Layer, ? extends File> pair : CollectionsKt.zip(this.layers, imageFiles)) {
      if (pair.getSecond() != null) {
        layerImages.put(pair.getFirst().getIdentifier(), pair.getSecond());
      }
    }
    // initialized is set only after the files and textures are in place, so frames drawn before
    // this point only clear the screen.
    this.layerImageDataController.applyPatches(layerImages, width, height, true);
    this.textureController.setLayerFiles(width, height, this.layerImageDataController.getFiles());
    this.initialized = true;
  }

  @Override
  public void setLayerBlendMode(final int i, final BlendMode blendMode, final boolean clipped) {
    try {
      int width = this.canvasWidth;
      int height = this.canvasHeight;
      Layer layer = this.layers.get(i);
      final Layer lowerLayer = this.layers.get(i - 1);
      File image = this.layerImageDataController.getFile(layer.getIdentifier());
      File lowerImage = this.layerImageDataController.getFile(lowerLayer.getIdentifier());
      // If either layer has no stored image, the merge is abandoned and only logged, and the list
      // is left untouched.
      if (image != null && lowerImage != null) {
        Bitmap bitmap = BitmapUtils.INSTANCE.loadBitmapFromFile(image, width, height);
        Bitmap lowerBitmap = BitmapUtils.INSTANCE.loadBitmapFromFile(lowerImage, width, height);
        final ByteBuffer directBuffer = BitmapUtils.INSTANCE.allocateDirectBuffer(width, height);
        BitmapUtils.INSTANCE.blendBitmaps(bitmap, lowerBitmap, blendMode == null ? layer.getBlendMode() : blendMode, clipped).copyPixelsToBuffer(directBuffer);
        ((Buffer) directBuffer).flip();
        bitmap.recycle();
        lowerBitmap.recycle();

        File createTempFile = File.createTempFile("merge", "pixels", this.messCacheDirectory);
        Intrinsics.checkNotNullExpressionValue(createTempFile, "mergedImage");
        try (FileChannel channel = new FileOutputStream(createTempFile).getChannel()) {
          ((Buffer) directBuffer).mark();
          channel.write(directBuffer);
          ((Buffer) directBuffer).reset();
        }

        // The list changes only after the merged file exists, so an IOException above leaves the
        // layers as they were.
        final Layer removedLayer = this.layers.remove(i);
        this.changeNotifier.onCommand(CanvasListener.CanvasCommand.REMOVE_LAYER);
        // A single loadPatches call records both the removal of layer i (a null file) and the
        // merged image for the layer beneath, as one patch.
        this.layerImageDataController.loadPatches(MapsKt.mapOf(
            TuplesKt.to(layer.getIdentifier(), (File) null),
            TuplesKt.to(lowerLayer.getIdentifier(), createTempFile)
        ), true);
        // Texture changes are queued for the GL thread, and the same directBuffer holding the
        // merged pixels is handed to that task.
        this.codeExecutor.queueEvent(new Function0<Unit>() {
          @Override
          public Unit invoke() {
            LayerGraphicsHelper.this.textureController.remove(removedLayer.getIdentifier());
            LayerGraphicsHelper.this.textureController.cacheBuffer(lowerLayer.getIdentifier(), directBuffer);
            return Unit.INSTANCE;
          }
        });
        return;
      }
      LayerLogger.INSTANCE.reportThrowable(new Error("mergeDownLayer aborted."));
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public void setClipRect(float red, float green, float blue, float alpha) {
    float[] fArr = this.backgroundColorArray;
    fArr[0] = red;
    fArr[1] = green;
    fArr[2] = blue;
    fArr[3] = alpha;
    this.changeNotifier.onClear();
  }

  @Override
  public void rotateClockwise() {
    transformImages(this.canvasHeight, this.canvasWidth, RotateClockwiseTransform.INSTANCE);
  }

  @Override
  public void drawImage(final int i, final ByteBuffer byteBuffer, boolean saveData, final Rect rect) {
    Intrinsics.checkNotNullParameter(byteBuffer, "image");
    // Only the upper bound is checked here, and an index past the end is reported and ignored.
    if (i >= this.layers.size()) {
      reportError(new IndexOutOfBoundsException());
      return;
    }
    final String identifier = this.layers.get(i).getIdentifier();
    if (saveData) {
      ((Buffer) byteBuffer).mark();
      this.layerImageDataController.putBuffer(identifier, byteBuffer);
      ((Buffer) byteBuffer).reset();
    }
    final Function0<Unit> task = new Function0<Unit>() {
      @Override
      public Unit invoke() {
        // Pending temporary-layer patches are flushed before the layer texture changes.
        LayerGraphicsHelper.this.temporaryLayerPatchController.flush();
        if (rect == null) {
          LayerGraphicsHelper.this.textureController.cacheBuffer(identifier, byteBuffer);
        } else {
          Rect rectVar = new Rect(rect);
          // sort swaps inverted edges, so Rect(10, 20, 0, 5) becomes (0, 5, 10, 20). This keeps
          // both the upload rect and the dirty rect that onDrawFrame scissors to well formed.
          rectVar.sort();
          LayerGraphicsHelper.this.textureController.putBufferWithRect(identifier, byteBuffer, rectVar);
          // A separate copy goes to setRect, so the controller's dirty rect and the upload rect
          // are distinct objects.
          Rect dirtyRect = new Rect(rect);
          dirtyRect.sort();
          LayerGraphicsHelper.this.textureController.setRect(dirtyRect);
        }
        return Unit.INSTANCE;
      }
    };
    if (isSurfaceReady()) {
      this.codeExecutor.queueEvent(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          task.invoke();
          return Unit.INSTANCE;
        }
      });
    } else {
      task.invoke();
    }
  }

  @Override
  public boolean isReady() {
    return this.textureController.isPrepared();
  }

  @Override
  public void setLayerProperties(int i, BlendMode blendMode, Float opacity, Boolean isVisible, Boolean isClippingBase) {
    Layer layer = this.layers.get(i);
    this.layers.set(i, Layer.copy$default(layer, null,
        blendMode == null ? layer.getBlendMode() : blendMode,
        opacity == null ? layer.getOpacity() : opacity.floatValue(),
        isVisible == null ? layer.getVisibility() : isVisible.booleanValue(),
        isClippingBase == null ? layer.getClippingBase() : isClippingBase.booleanValue(),
        1, null));
    Set<Layer.Property> properties = new LinkedHashSet<>();
    if (blendMode != null) {
      properties.add(Layer.Property.BLEND_MODE);
    }
    if (opacity != null) {
      properties.add(Layer.Property.OPACITY);
    }
    if (isVisible != null) {
      properties.add(Layer.Property.VISIBILITY);
    }
    if (isClippingBase != null) {
      properties.add(Layer.Property.IS_CLIPPING_BASE);
    }
    this.changeNotifier.onRegionsChanged(properties);
  }

  // Rewrites every stored layer image through the transform on the render thread, then adopts the new canvas size.
  public final void transformImages(final int dstWidth, final int dstHeight, final Function1<? super Bitmap, Bitmap> transform) {
    // The source size is captured before the method adopts dstWidth and dstHeight below, so the
    // bitmap is made at the pre-transform size.
    final int srcWidth = this.canvasWidth;
    final int srcHeight = this.canvasHeight;
    this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        try {
          Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
          Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(\n        sr….Config.ARGB_8888\n      )");
          // One reusable native-order buffer holds the larger of the old and new images at 4 bytes
          // per pixel. For example, 800x600 to 1600x1200 needs max(480000, 1920000) * 4 =
          // 7,680,000 bytes.
          ByteBuffer buffer = ByteBuffer.allocateDirect(Math.max(getCanvasWidth() * getCanvasHeight(), dstWidth * dstHeight) * 4).order(ByteOrder.nativeOrder());
          Map<String, File> files = LayerGraphicsHelper.this.layerImageDataController.getFiles();
          Map<String, File> transformedFiles = new LinkedHashMap<>(MapsKt.mapCapacity(files.size()));
          for (Map.Entry<String, File> entry : files.entrySet()) {
            String key = entry.getKey();
            File value = entry.getValue();
            // Each stored file is read whole into the cleared buffer and flipped, so
            // copyPixelsFromBuffer starts at the first byte.
            try (FileChannel fileChannel = new FileInputStream(value).getChannel()) {
              ((Buffer) buffer).clear();
              fileChannel.read(buffer);
              ((Buffer) buffer).flip();
            }
            bitmap.copyPixelsFromBuffer(buffer);
            // The transformed bitmap is written into the cleared buffer and flipped, so only the
            // bytes it produced go to the new temporary file.
            transform.invoke(bitmap).copyPixelsToBuffer(((Buffer) buffer).clear());
            ((Buffer) buffer).flip();
            File createTempFile = File.createTempFile("adj", "pixel", LayerGraphicsHelper.this.messCacheDirectory);
            Intrinsics.checkNotNullExpressionValue(createTempFile, "");
            try (FileChannel fileChannel2 = new FileOutputStream(createTempFile).getChannel()) {
              fileChannel2.write(buffer);
            }
            transformedFiles.put(key, createTempFile);
          }
          // All layers' new files go into one loadPatches call, and then every texture is rebuilt
          // at the destination size.
          LayerGraphicsHelper.this.layerImageDataController.loadPatches(transformedFiles, true);
          LayerGraphicsHelper.this.textureController.setLayerFiles(dstWidth, dstHeight, LayerGraphicsHelper.this.layerImageDataController.getFiles());
        } catch (IOException e) {
          throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
      }
    });
    // The new size is adopted and announced through onRelease only when it differs from the
    // current one. Flips keep the size and skip this step.
    if (dstWidth != this.canvasWidth || dstHeight != this.canvasHeight) {
      this.canvasWidth = dstWidth;
      this.canvasHeight = dstHeight;
      this.changeNotifier.onRelease();
    }
  }

  @Override
  public void moveLayer(int from, int to) {
    List<Layer> list = this.layers;
    list.add(to, list.remove(from));
    this.changeNotifier.onCommand(CanvasListener.CanvasCommand.MOVE_LAYER);
  }

  @Override
  public void undo(final int steps) {
    this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        LayerGraphicsHelper.this.layerImageDataController.evict(steps);
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void onResume() {
  }

  @Override
  public void setTemporaryImage(ByteBuffer buffer) {
    if (buffer == null) {
      this.temporaryLayerPatchController.flush();
    } else {
      this.temporaryLayerPatchController.uploadBuffer(buffer, new Rect(0, 0, this.canvasWidth, this.canvasHeight));
    }
  }

  @Override
  public void redo(final int steps) {
    this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        LayerGraphicsHelper.this.layerImageDataController.trim(steps);
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public ByteBuffer readCanvasPixels() {
    if (!isSurfaceReady() || !this.initialized) {
      throw new IllegalStateException("数据未初始化.");
    }
    return this.codeExecutor.runOnRenderThread(new Function0<ByteBuffer>() {
      @Override
      public ByteBuffer invoke() {
        return LayerGraphicsHelper.this.textureController.getBuffer();
      }
    });
  }

  @Override
  public int getCacheUsage() {
    return this.codeExecutor.runOnRenderThread(new Function0<Integer>() {
      @Override
      public Integer invoke() {
        return LayerGraphicsHelper.this.layerImageDataController.getEntryCount();
      }
    }).intValue();
  }

  @Override
  public void flipVertical() {
    transformImages(this.canvasWidth, this.canvasHeight, FlipVerticalTransform.INSTANCE);
  }

  @Override
  public void scaleCanvas(final int dstWidth, final int dstHeight) {
    transformImages(dstWidth, dstHeight, new Function1<Bitmap, Bitmap>() {
      @Override
      public Bitmap invoke(Bitmap it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Bitmap scaleBitmap = App.scaleBitmap(it, dstWidth, dstHeight);
        Intrinsics.checkNotNullExpressionValue(scaleBitmap, "scaleBitmap(it, dstWidth, dstHeight)");
        return scaleBitmap;
      }
    });
  }

  @Override
  public void addLayer(final int i, final boolean restoring, boolean isClippingBase) {
    String str = null;
    if (restoring) {
      // The restored layer is the single patch entry that has a source image but no destination image.
      Map.Entry<String, PatchCache.PatchLayerEntry> restoredEntry = null;
      PatchCache.Patch patch = this.layerImageDataController.getPatch();
      Map<String, PatchCache.PatchLayerEntry> entries;
      if (patch != null && (entries = patch.getEntries()) != null) {
        boolean found = false;
        for (Map.Entry<String, PatchCache.PatchLayerEntry> entry : entries.entrySet()) {
          if (entry.getValue().getSrcImage() != null && entry.getValue().getDstImage() == null) {
            // A second match makes the choice ambiguous, so the lookup gives up and falls back to
            // a fresh identifier with a logged error.
            if (found) {
              restoredEntry = null;
              break;
            }
            restoredEntry = entry;
            found = true;
          }
        }
      }
      if (restoredEntry == null) {
        LayerLogger.INSTANCE.reportThrowable(new Error("Lost track of undo info."));
      } else {
        str = restoredEntry.getKey();
      }
    }
    if (str == null) {
      str = UUID.randomUUID().toString();
      Intrinsics.checkNotNullExpressionValue(str, "randomUUID().toString()");
    }
    final Layer layer = new Layer(str, BlendMode.NORMAL, 1.0f, true, isClippingBase);
    this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        LayerGraphicsHelper.this.layers.add(i, layer);
        LayerGraphicsHelper.this.changeNotifier.onCommand(CanvasListener.CanvasCommand.INSERT_LAYER);
        // Only a new layer gets a blank canvas-sized buffer stored. A restored layer keeps
        // whatever the store already holds for its identifier.
        if (!restoring) {
          LayerGraphicsHelper.this.layerImageDataController.putBuffer(layer.getIdentifier(), BitmapUtils.INSTANCE.allocateDirectBuffer(LayerGraphicsHelper.this.getCanvasWidth(), LayerGraphicsHelper.this.getCanvasHeight()));
        }
        LayerGraphicsHelper.this.textureController.cacheBuffer(layer.getIdentifier(), null);
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void setTemporaryLayerProperties(BlendMode blendMode, Float opacity) {
    TemporaryLayer layer = this.temporaryLayer;
    if (layer == null) {
      return;
    }
    this.temporaryLayer = TemporaryLayer.copy$default(layer, null,
        blendMode == null ? layer.getBlendMode() : blendMode,
        opacity == null ? layer.getOpacity() : opacity.floatValue(),
        1, null);
    // The map is keyed by the arguments themselves and null keys are dropped, so only supplied
    // values are reported. For example, opacity 0.3 with blendMode null reports {OPACITY}.
    Map<Object, Layer.Property> changes = MapsKt.mapOf(
        TuplesKt.to(blendMode, Layer.Property.BLEND_MODE),
        TuplesKt.to(opacity, Layer.Property.OPACITY));
    LinkedHashMap<Object, Layer.Property> setChanges = new LinkedHashMap<>();
    for (Map.Entry<Object, Layer.Property> entry : changes.entrySet()) {
      if (entry.getKey() != null) {
        setChanges.put(entry.getKey(), entry.getValue());
      }
    }
    this.changeNotifier.onRegionsChanged(CollectionsKt.toSet(setChanges.values()));
  }

  @Override
  public void setMatrix(Matrix matrix) {
    Intrinsics.checkNotNullParameter(matrix, "matrix");
    this.transformMatrix = matrix;
    this.changeNotifier.onSwap();
  }

  @Override
  public void updateImage(final int i, final ByteBuffer byteBuffer, final boolean saveData, final Rect rect) {
    Intrinsics.checkNotNullParameter(byteBuffer, "image");
    if (i >= this.layers.size()) {
      reportError(new IndexOutOfBoundsException());
      return;
    }
    final String identifier = this.layers.get(i).getIdentifier();
    if (saveData) {
      ((Buffer) byteBuffer).mark();
      this.layerImageDataController.putBuffer(identifier, byteBuffer);
      ((Buffer) byteBuffer).reset();
    }
    final Function0<Unit> task = new Function0<Unit>() {
      @Override
      public Unit invoke() {
        if (rect == null) {
          LayerGraphicsHelper.this.textureController.cacheBuffer(identifier, byteBuffer);
        } else {
          Rect rectVar = new Rect(rect);
          rectVar.sort();
          LayerGraphicsHelper.this.textureController.putBufferWithRect(identifier, byteBuffer, rectVar);
        }
        return Unit.INSTANCE;
      }
    };
    if (isSurfaceReady()) {
      this.codeExecutor.queueEvent(new Function0<Unit>() {
        @Override
        public Unit invoke() {
          task.invoke();
          return Unit.INSTANCE;
        }
      });
    } else {
      task.invoke();
    }
  }

  @Override
  public void setSurfaceSize(final Size size) {
    this.codeExecutor.runOnRenderThread(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        LayerGraphicsHelper helper = LayerGraphicsHelper.this;
        if (size != null && (helper.getCanvasWidth() != size.getWidth() || helper.getCanvasHeight() != size.getHeight())) {
          helper.canvasWidth = size.getWidth();
          helper.canvasHeight = size.getHeight();
          helper.changeNotifier.onRelease();
          helper.layerImageDataController.undo();
          helper.textureController.setLayerFiles(helper.getCanvasWidth(), helper.getCanvasHeight(), helper.layerImageDataController.getFiles());
        } else {
          PatchCache.Patch patch = helper.layerImageDataController.getPatch();
          helper.layerImageDataController.undo();
          if (patch == null) {
            return null;
          }
          Map<String, PatchCache.PatchLayerEntry> entries = patch.getEntries();
          if (entries == null) {
            return null;
          }
          // Each entry reverts one texture: an entry with no source image removes the texture, and
          // otherwise the source file is uploaded. For example, {A: src null, B: src fileB}
          // removes A and reloads B from fileB.
          for (Map.Entry<String, PatchCache.PatchLayerEntry> entry : entries.entrySet()) {
            String identifier = entry.getKey();
            PatchCache.PatchLayerEntry value = entry.getValue();
            if (value.getSrcImage() == null) {
              helper.textureController.remove(identifier);
            } else {
              helper.textureController.putFile(identifier, value.getSrcImage());
            }
          }
        }
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void setAnchor(final int dstWidth, final int dstHeight, HorizontalAlignment horizontalAnchor, VerticalAlignment verticalAnchor, final int anchorIdentifier) {
    Intrinsics.checkNotNullParameter(horizontalAnchor, "horizontalAnchor");
    Intrinsics.checkNotNullParameter(verticalAnchor, "verticalAnchor");
    transformImages(dstWidth, dstHeight, new Function1<Bitmap, Bitmap>() {
      @Override
      public Bitmap invoke(Bitmap it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Bitmap adjustBitmap = App.adjustBitmap(it, dstWidth, dstHeight, anchorIdentifier);
        Intrinsics.checkNotNullExpressionValue(adjustBitmap, "adjustBitmap(it, dstWidt…Height, anchorIdentifier)");
        return adjustBitmap;
      }
    });
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (!this.initialized) {
      float[] fArr = this.backgroundColor;
      GLES30.glClearColor(fArr[0], fArr[1], fArr[2], fArr[3]);
      GLES30.glClear(16384);
      return;
    }
    // EmptyPatches clears the temporary layer texture, a PatchList replaces its patches, and any
    // other state leaves it as it is.
    LayerCanvas.LayerPatches state = this.temporaryLayerPatchController.getPatches();
    if (Intrinsics.areEqual(state, LayerCanvas.LayerPatches.EmptyPatches.INSTANCE)) {
      this.textureController.setTmpLayer(null);
    } else if (state instanceof LayerCanvas.LayerPatches.PatchList) {
      this.textureController.setPatches(((LayerCanvas.LayerPatches.PatchList) state).getPatches());
    }
    Rect rect = this.textureController.getRect();
    boolean update = this.layerComposingProgram.update();
    this.canvasProgram.update();
    // z means a full recompose, caused by needsRedraw, a program update, or a dirty rect covering
    // the whole canvas. z2 is the same test without the rect. The composition pass runs if z2 is
    // true or the rect is non-empty.
    boolean z = this.needsRedraw | update | rect.contains(0, 0, this.canvasWidth, this.canvasHeight);
    boolean z2 = update | this.needsRedraw;
    if (!rect.isEmpty() | z2) {
      GLES30.glBindFramebuffer(36009, this.textureController.getTargetLayer());
      GLES30.glViewport(0, 0, this.canvasWidth, this.canvasHeight);
      // A partial recompose is limited to the dirty rect with glScissor. For example, rect (0, 0,
      // 100, 100) on a 1000 by 1000 canvas redraws only that 100 by 100 area.
      if (!z) {
        GLES30.glEnable(3089);
        GLES30.glScissor(rect.left, rect.top, rect.width(), rect.height());
      }
      this.layerComposingProgram.draw();
      if (!z) {
        GLES30.glDisable(3089);
      }
      GLES30.glBindFramebuffer(36009, 0);
    }
    // The screen pass runs on every initialized frame at surface size, and needsRedraw is cleared
    // only after both passes.
    GLES30.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
    this.canvasProgram.draw();
    this.needsRedraw = false;
  }

  @Override
  public void onPause() {
    if (this.surfaceView == null) {
      throw new IllegalStateException();
    }
  }

  @Override
  public void onStart() {
    GLSurfaceView gLSurfaceView = this.surfaceView;
    if (gLSurfaceView != null) {
      gLSurfaceView.onResume();
    }
  }

  @Override
  public void onStop() {
    GLSurfaceView gLSurfaceView = this.surfaceView;
    if (gLSurfaceView == null) {
      throw new IllegalStateException();
    }
    gLSurfaceView.onPause();
    // From here on, drawImage and updateImage run their texture work on the calling thread.
    this.surfaceReady = false;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.surfaceWidth = width;
    this.surfaceHeight = height;
    this.changeNotifier.onFlush();
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    LayerLogger.INSTANCE.logContextCreated();
    this.surfaceReady = true;
    this.textureController.reset();
    this.layerComposingProgram.releaseGl();
    this.canvasProgram.release();
    this.textureController.commit();
    if (this.initialized) {
      this.textureController.setLayerFiles(this.canvasWidth, this.canvasHeight, this.layerImageDataController.getFiles());
    }
    Function0<Unit> releaseCallback = getReleaseCallback();
    if (releaseCallback != null) {
      releaseCallback.invoke();
    }
  }

  @Override
  public ByteBuffer getPixels(int i) {
    if (i >= this.layers.size()) {
      reportError(new IndexOutOfBoundsException());
      return null;
    }
    File file = this.layerImageDataController.getFile(this.layers.get(i).getIdentifier());
    if (file == null) {
      LayerLogger.INSTANCE.reportThrowable(new Exception("copyLayerImage aborted."));
      return null;
    }
    return BitmapUtils.INSTANCE.loadBufferFromFile(file, this.canvasWidth, this.canvasHeight);
  }

  @Override
  public void selectLayer(int i) {
    String identifier = this.layers.get(i).getIdentifier();
    TemporaryLayer temporaryLayer = this.temporaryLayer;
    TemporaryLayer copy$default = temporaryLayer == null ? null : TemporaryLayer.copy$default(temporaryLayer, identifier, null, 0.0f, 6, null);
    if (copy$default == null) {
      copy$default = new TemporaryLayer(identifier, BlendMode.NORMAL, 1.0f);
    }
    this.temporaryLayer = copy$default;
    this.changeNotifier.onCommand(CanvasListener.CanvasCommand.CHANGE_TEMPORARY_HOST);
  }

  @Override
  public void invalidate() {
    GLSurfaceView gLSurfaceView = this.surfaceView;
    if (gLSurfaceView != null) {
      gLSurfaceView.requestRender();
    }
  }

  @Override
  public void release() {
    this.layerImageDataController.release();
    this.onRelease.invoke();
  }

  @Override
  public void flipHorizontal() {
    transformImages(this.canvasWidth, this.canvasHeight, FlipHorizontalTransform.INSTANCE);
  }

  @Override
  public void setPixelCallback(Function2<? super Integer, ? super ByteBuffer, Unit> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "receiver");
    List<Layer> list = this.layers;
    ArrayList<String> identifiers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
    for (Layer layer : list) {
      identifiers.add(layer.getIdentifier());
    }
    boolean failed = false;
    int index = 0;
    for (String identifier : identifiers) {
      File file = this.layerImageDataController.getFile(identifier);
      if (file == null) {
        failed = true;
      } else {
        ByteBuffer buffer = null;
        boolean loaded;
        try {
          buffer = BitmapUtils.INSTANCE.loadBufferFromFile(file, getCanvasWidth(), getCanvasHeight());
          loaded = true;
        } catch (Throwable th) {
          loaded = false;
        }
        if (loaded) {
          receiver.invoke(index, buffer);
        } else {
          failed = true;
        }
      }
      index++;
    }
    if (failed) {
      LayerLogger.INSTANCE.reportThrowable(new Error("copyLayerImages aborted on some layers."));
    }
  }

  @Override
  public void attachSurface(GLSurfaceView surfaceView) {
    Intrinsics.checkNotNullParameter(surfaceView, "surfaceView");
    this.codeExecutor.setSurfaceView(surfaceView);
    surfaceView.setEGLContextClientVersion(3);
    surfaceView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
    surfaceView.setPreserveEGLContextOnPause(false);
    surfaceView.setRenderer(this);
    surfaceView.setRenderMode(0);
    this.surfaceView = surfaceView;
  }

  @Override
  public void setDrawCallback(Function0<Unit> function0) {
    this.releaseCallback = function0;
  }

  @Override
  public void rotateAntiClockwise() {
    transformImages(this.canvasHeight, this.canvasWidth, RotateAntiClockwiseTransform.INSTANCE);
  }

  @Override
  public void setEnabled(final int i, final boolean enabled) {
    final Layer remove = this.layers.remove(i);
    this.changeNotifier.onCommand(CanvasListener.CanvasCommand.REMOVE_LAYER);
    if (!enabled) {
      this.layerImageDataController.putBuffer(remove.getIdentifier(), null);
    }
    this.codeExecutor.queueEvent(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        LayerGraphicsHelper.this.textureController.remove(remove.getIdentifier());
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void drawBitmap(Bitmap bitmap, int left, int top, int width, int height) {
    Intrinsics.checkNotNullParameter(bitmap, "image");
    Rect rect = new Rect(left, top, left + width, top + height);
    this.temporaryLayerPatchController.drawRegion(bitmap, rect, new Rect(rect));
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static final class Companion {
    public Companion() {
    }

    public final FileOverseerHolder getFileOverseerHolder() {
      return FileOverseerHolder.INSTANCE;
    }

    /**
     * Builds the full object graph. The programs get lazy providers that read helperRef, which is
     * filled only after the helper is constructed, so a provider used earlier throws. Failing to
     * make the working directory, or any failure while building the helper, becomes an Exception
     * with a localized message, and the second case deletes the artwork's files first.
     */
    public final LayerGraphicsHelper createHelper(Context context, final String artworkIdentifier) throws Exception {
      final Ref.ObjectRef<LayerGraphicsHelper> helperRef = new Ref.ObjectRef<>();
      // Shared with the helper as its pre-init clear colour, while the canvas renderer gets its
      // own copy below.
      float[] backgroundColor = {0.93f, 0.93f, 0.93f, 1.0f};
      Lazy<LayerDescriptor> layerStateProvider = LazyKt.lazy(new Function0<LayerDescriptor>() {
        @Override
        public LayerDescriptor invoke() {
          LayerGraphicsHelper helper = helperRef.element;
          if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
          }
          return helper.getLayerStateProvider();
        }
      });
      Lazy<LayerStatus> layerTextureProvider = LazyKt.lazy(new Function0<LayerStatus>() {
        @Override
        public LayerStatus invoke() {
          LayerGraphicsHelper helper = helperRef.element;
          if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
          }
          return helper.getTextureProvider();
        }
      });
      Lazy<LayerTransform> layerCanvasInfoProvider = LazyKt.lazy(new Function0<LayerTransform>() {
        @Override
        public LayerTransform invoke() {
          LayerGraphicsHelper helper = helperRef.element;
          if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
          }
          return helper.getCanvasInfoProvider();
        }
      });
      VertexShaderBuilder vertexShaderBuilder = new VertexShaderBuilder(0, 1, "textureCoordinate");
      FragmentShaderBuilder2 fragmentShaderBuilder = new FragmentShaderBuilder2(
          "layerArrayTextures", "tempLayerTexture", "textureCoordinate", "opacities", "tempOpacity",
          "backgroundColor"
      );
      LayerComposer layerComposer = new LayerComposer(
          layerStateProvider, layerTextureProvider, layerCanvasInfoProvider, 0, 1,
          "layerArrayTextures", "tempLayerTexture", "opacities", "tempOpacity", "backgroundColor",
          vertexShaderBuilder, fragmentShaderBuilder
      );
      Lazy<LayerStatus> canvasTextureProvider = LazyKt.lazy(new Function0<LayerStatus>() {
        @Override
        public LayerStatus invoke() {
          LayerGraphicsHelper helper = helperRef.element;
          if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
          }
          return helper.getTextureProvider();
        }
      });
      Lazy<LayerTransform> canvasInfoProvider = LazyKt.lazy(new Function0<LayerTransform>() {
        @Override
        public LayerTransform invoke() {
          LayerGraphicsHelper helper = helperRef.element;
          if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
          }
          return helper.getCanvasInfoProvider();
        }
      });
      float[] copyOf = Arrays.copyOf(backgroundColor, 4);
      Intrinsics.checkNotNullExpressionValue(copyOf, "java.util.Arrays.copyOf(this, size)");
      VertexShaderTemplate canvasVertexShaderBuilder = new VertexShaderTemplate("mvpMatrix", 0, 1, "textureCoordinate");
      FragmentShaderBuilder canvasFragmentShaderBuilder = new FragmentShaderBuilder("mainTexture", "bgTexture", "textureCoordinate");
      GlRenderer canvasRenderer = new GlRenderer(
          canvasTextureProvider, canvasInfoProvider, copyOf, "mainTexture", "bgTexture", "mvpMatrix", 0, 1,
          canvasVertexShaderBuilder, canvasFragmentShaderBuilder
      );
      CanvasFileStore fileOverseer = FileOverseerHolder.INSTANCE.getFileOverseer();

      File workingDirectory;
      try {
        // save runs before createFile returns the working directory for artworkIdentifier.
        fileOverseer.save();
        workingDirectory = fileOverseer.createFile(artworkIdentifier);
      } catch (Throwable e) {
        String string = context.getString(R.string.layer_graphics_init_exception_cannot_create_working_directory);
        throw new Exception(string, e);
      }

      LayerGraphicsHelper helper;
      try {
        File exportCacheDirectory = fileOverseer.getBackupFile();
        File messCacheDirectory = fileOverseer.getCanvasFile();
        AssetManager assetManager = context.getAssets();
        Intrinsics.checkNotNullExpressionValue(assetManager, "context.assets");
        CanvasTextureController textureController = new CanvasTextureController(assetManager);
        PatchCache.UsedSizeLimit.UsedSizeAndDiskSpace storageLimit = new PatchCache.UsedSizeLimit.UsedSizeAndDiskSpace(1610612736L, 1073741824L, 268435456L, 536870912L);
        LayerImageStore layerImageDataController = new LayerImageStore(artworkIdentifier, workingDirectory, storageLimit);
        RenderThreadCodeExecutor codeExecutor = new RenderThreadCodeExecutor();
        BlockingPatchController blockingPatchController = new BlockingPatchController();
        // Run by release to delete this artwork's files.
        Function0<Unit> onRelease = new Function0<Unit>() {
          @Override
          public Unit invoke() {
            FileOverseerHolder.INSTANCE.getFileOverseer().delete(artworkIdentifier);
            return Unit.INSTANCE;
          }
        };
        helper = new LayerGraphicsHelper(
            exportCacheDirectory, messCacheDirectory, textureController, layerImageDataController,
            codeExecutor, layerComposer, canvasRenderer, blockingPatchController,
            backgroundColor, onRelease
        );
      } catch (Throwable e) {
        FileOverseerHolder.INSTANCE.getFileOverseer().delete(artworkIdentifier);
        String string = context.getString(R.string.layer_graphics_init_exception_cannot_make_graphics_program);
        throw new Exception(string, e);
      }
      helperRef.element = helper;
      return helper;
    }

    /**
     * Calls createHelper on every call, logging and rethrowing any failure.
     */
    public final LayerGraphicsHelper getOrCreateHelper(Context context, String artworkIdentifier) throws Exception {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(artworkIdentifier, "artworkIdentifier");
      try {
        return LayerGraphicsHelper.Companion.createHelper(context, artworkIdentifier);
      } catch (Throwable e) {
        LayerLogger.INSTANCE.reportThrowable(new Exception("[LG] Failed to make the helper.", e));
        throw e;
      }
    }

    /**
     * Holds the CanvasFileStore in a static field. initFileOverseer must run before createHelper,
     * or getFileOverseer throws an uninitialized-property exception.
     */
    public static final class FileOverseerHolder {
      public static CanvasFileStore fileOverseer;

      public static final FileOverseerHolder INSTANCE = new FileOverseerHolder();

      public final CanvasFileStore getFileOverseer() {
        CanvasFileStore store = fileOverseer;
        if (store == null) {
          Intrinsics.throwUninitializedPropertyAccessException("fileOverseer");
          throw null;
        }
        return store;
      }

      public final void initFileOverseer(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        fileOverseer = new DefaultFileOverseer(context);
      }
    }
  }
}
