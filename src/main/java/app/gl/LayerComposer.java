/*
 * Draws the composited layer stack with one full-screen quad and a generated fragment shader.
 * update must run first on the GL thread: it rebuilds the program when the texture offset map
 * changed or a callback marked the program dirty, and it recreates the vertex buffer when needed.
 * draw then uploads per-frame uniforms and sampler units, binds textures and draws, doing nothing
 * while no program exists. releaseGl deletes the GL objects and marks both dirty so the next
 * update recreates them.
 */
package app.gl;

import android.opengl.GLES30;
import android.opengl.GLES32;
import android.os.Build;

import app.blend.Layer;
import app.blend.Layer.Property;
import app.blend.TemporaryLayer;

import app.canvas.render.CanvasListener;
import app.canvas.render.LayerDescriptor;
import app.canvas.render.LayerLogger;
import app.canvas.render.LayerStatus;
import app.canvas.render.LayerTransform;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LayerComposer implements CanvasListener {

    public final int positionAttribLocation;
    public final int textureCoordAttribLocation;
    @NotNull
    public final String layerTextureArrayName;
    @NotNull
    public final String tempLayerTextureName;
    @NotNull
    public final String opacityArrayName;
    @NotNull
    public final String tempLayerOpacityName;
    @NotNull
    public final String backgroundColorName;
    @NotNull
    public final Lazy<? extends LayerDescriptor> layerProvider;
    @NotNull
    public final Lazy<? extends LayerStatus> textureProvider;
    @NotNull
    public final Lazy<? extends LayerTransform> miscProvider;
    @NotNull
    public final VertexShaderBuilder vertexShaderBuilder;
    @NotNull
    public final FragmentShaderBuilder2 fragmentShaderBuilder;

    /**
     * Set whenever the generated shader text may change; update rebuilds the program while it is
     * true.
     */
    public boolean programDirty = true;
    public boolean bufferDirty = true;

    public int programId;
    public int vertexBufferId;
    public int layerTexturesLocation;
    public int opacityArrayLocation;
    public int tempLayerTextureLocation;
    public int tempLayerOpacityLocation;
    public int backgroundColorLocation;
    /**
     * Sampler index and slice per layer identifier, as last used to generate the shader; update
     * compares it with the provider's offsets to detect changes.
     */
    @NotNull
    public Map<String, Pair<Integer, Integer>> layerTextureIndexMap = MapsKt.emptyMap();

    public LayerComposer(@NotNull Lazy<? extends LayerDescriptor> lazyLayerProvider, @NotNull Lazy<? extends LayerStatus> lazyTextureProvider, @NotNull Lazy<? extends LayerTransform> lazyMiscellaneousProvider,
                  int positionAttribLocation, int textureCoordAttribLocation, @NotNull String layerArrayTextureArrayName, @NotNull String temporaryLayerTextureName, @NotNull String opacityArrayUniformName, @NotNull String tempLayerOpacityUniformName, @NotNull String backgroundColorUniformName, @NotNull VertexShaderBuilder vertexCodeBuilder, @NotNull FragmentShaderBuilder2 fragmentCodeBuilder) {
        Intrinsics.checkNotNullParameter(lazyLayerProvider, "lazyLayerProvider");
        Intrinsics.checkNotNullParameter(lazyTextureProvider, "lazyTextureProvider");
        Intrinsics.checkNotNullParameter(lazyMiscellaneousProvider, "lazyMiscellaneousProvider");
        Intrinsics.checkNotNullParameter(layerArrayTextureArrayName, "layerArrayTextureArrayName");
        Intrinsics.checkNotNullParameter(temporaryLayerTextureName, "temporaryLayerTextureName");
        Intrinsics.checkNotNullParameter(opacityArrayUniformName, "opacityArrayUniformName");
        Intrinsics.checkNotNullParameter(tempLayerOpacityUniformName, "tempLayerOpacityUniformName");
        Intrinsics.checkNotNullParameter(backgroundColorUniformName, "backgroundColorUniformName");
        Intrinsics.checkNotNullParameter(vertexCodeBuilder, "vertexCodeBuilder");
        Intrinsics.checkNotNullParameter(fragmentCodeBuilder, "fragmentCodeBuilder");
        this.positionAttribLocation = positionAttribLocation;
        this.textureCoordAttribLocation = textureCoordAttribLocation;
        this.layerTextureArrayName = layerArrayTextureArrayName;
        this.tempLayerTextureName = temporaryLayerTextureName;
        this.opacityArrayName = opacityArrayUniformName;
        this.tempLayerOpacityName = tempLayerOpacityUniformName;
        this.backgroundColorName = backgroundColorUniformName;
        this.vertexShaderBuilder = vertexCodeBuilder;
        this.fragmentShaderBuilder = fragmentCodeBuilder;
        this.layerProvider = lazyLayerProvider;
        this.textureProvider = lazyTextureProvider;
        this.miscProvider = lazyMiscellaneousProvider;
    }

    public void draw() {
        // A zero id means update has not built a program yet or releaseGl deleted it.
        if (this.programId == 0) return;

        // The debug group is pushed only in debug mode on a 3.2 context at API level 24 or above,
        // where GLES32 exists; 14 is the label's length, and the pop below checks the same
        // condition so the calls stay paired.
        if (LayerLogger.INSTANCE.getDebugEnabled() && LayerLogger.INSTANCE.getMajorVersion() == 3 && LayerLogger.INSTANCE.getMinorVersion() == 2) {
            if (Build.VERSION.SDK_INT >= 24) {
                GLES32.glPushDebugGroup(33354, 0, 14, "LayerComposing");
            }
        }
        GLES30.glUseProgram(this.programId);

        float[] vertices = this.getMiscellaneous().getVertices();
        GLES30.glUniform4f(this.backgroundColorLocation, vertices[0], vertices[1], vertices[2], vertices[3]);

        int layerCount = this.getLayers().getLayers().size();
        List<Layer> layers = this.getLayers().getLayers();
        // Opacities are uploaded each frame, so changing one needs no program rebuild; the count
        // equals the layer count, which matches the declared array length whenever there is at
        // least one layer.
        Collection<Float> opacities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(layers, 10));
        for (Layer layer : layers) {
            opacities.add(layer.getOpacity());
        }
        GLES30.glUniform1fv(
                this.opacityArrayLocation,
                layerCount,
                CollectionsKt.toFloatArray(opacities)
        ,0);

        TemporaryLayer temporaryLayer = this.getLayers().getMetadata();
        // Opacity 1.0 is uploaded when there is no temporary layer.
        GLES30.glUniform1f(this.tempLayerOpacityLocation, temporaryLayer == null ? 1.0F : temporaryLayer.getOpacity());

        // Positions come first in the buffer, texture coordinates start after 16 floats (64 bytes).
        GLES30.glBindBuffer(34962, this.vertexBufferId);
        GLES30.glEnableVertexAttribArray(this.positionAttribLocation);
        GLES30.glEnableVertexAttribArray(this.textureCoordAttribLocation);
        // Stride 0 means each attribute is tightly packed, with 4 floats per position and 2 per
        // texture coordinate.
        GLES30.glVertexAttribPointer(this.positionAttribLocation, 4, 5126, false, 0, 0);
        GLES30.glVertexAttribPointer(this.textureCoordAttribLocation, 2, 5126, false, 0, 64);

        List<Integer> indexes = this.getTextures().getIndexes();
        // Sampler element i is set to unit i, so three textures give {0, 1, 2}; the loop binds
        // indexes[i] to the unit i steps past the first.
        GLES30.glUniform1iv(this.layerTexturesLocation, indexes.size(),
                CollectionsKt.toIntArray(CollectionsKt.toList(CollectionsKt.getIndices(indexes))), 0);
        int index = 0;
        for (Object item : indexes) {
            int idx = index++;
            if (idx < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            int texture = ((Number) item).intValue();
            GLES30.glActiveTexture(33984 + idx);
            GLES30.glBindTexture(35866, texture);
        }
        // The temporary layer texture uses the unit right after the layer texture arrays.
        GLES30.glUniform1i(this.tempLayerTextureLocation, indexes.size());
        GLES30.glActiveTexture(33984 + indexes.size());
        GLES30.glBindTexture(3553, this.getTextures().getHeight());
        // The four vertices of the quad cover the whole viewport.
        GLES30.glDrawArrays(6, 0, 4);
        GLES30.glBindTexture(35866, 0);
        GLES30.glBindTexture(3553, 0);

        GLES30.glDisableVertexAttribArray(this.positionAttribLocation);
        GLES30.glDisableVertexAttribArray(this.textureCoordAttribLocation);
        GLES30.glBindBuffer(34962, 0);

        GLES30.glUseProgram(0);
        if (LayerLogger.INSTANCE.getDebugEnabled() && LayerLogger.INSTANCE.getMajorVersion() == 3 && LayerLogger.INSTANCE.getMinorVersion() == 2) {
            if (Build.VERSION.SDK_INT >= 24) {
                GLES32.glPopDebugGroup();
            }
        }
    }

    /**
     * Each provider getter resolves its lazy value on first use.
     */
    public final LayerDescriptor getLayers() {
        return (LayerDescriptor) layerProvider.getValue();
    }

    public final LayerTransform getMiscellaneous() {
        return (LayerTransform) miscProvider.getValue();
    }

    public final LayerStatus getTextures() {
        return (LayerStatus) textureProvider.getValue();
    }

    /**
     * Ids are zeroed after deletion, so a second call deletes nothing. Clearing the locations and
     * setting both dirty flags makes the next update rebuild the program and the buffer.
     */
    public void releaseGl() {

        if (this.programId != 0) {
            GLES30.glDeleteProgram(this.programId);
            this.programId = 0;
        }

        if (this.vertexBufferId != 0) {
            GLES30.glDeleteBuffers(1, new int[]{this.vertexBufferId}, 0);
            this.vertexBufferId = 0;
        }

        this.layerTexturesLocation = 0;
        this.opacityArrayLocation = 0;
        this.tempLayerTextureLocation = 0;
        this.tempLayerOpacityLocation = 0;
        this.backgroundColorLocation = 0;
        this.programDirty = true;
        this.bufferDirty = true;
    }

    /**
     * Deletes any old program, then regenerates the fragment shader from the current layers,
     * texture count, stored offsets and temporary layer. It compiles that shader with the vertex
     * source and looks up the uniform locations that draw uses.
     */
    public final void rebuildProgram() {
        int program = this.programId;
        if (program != 0) {
            GLES30.glDeleteProgram(program);
            this.programId = 0;
        }

        this.fragmentShaderBuilder.generate(
                (List<Layer>) this.getLayers().getLayers(),
                this.getTextures().getIndexes().size(),
                this.layerTextureIndexMap,
                this.getLayers().getMetadata());
        program = GlShaderCompiler.INSTANCE.createProgram(this.vertexShaderBuilder.getSource(), this.fragmentShaderBuilder.getCode());
        this.programId = program;
        // The names given to the composer must equal those given to FragmentShaderBuilder2, or a
        // lookup returns -1.
        this.layerTexturesLocation = GLES30.glGetUniformLocation(program, this.layerTextureArrayName);
        this.opacityArrayLocation = GLES30.glGetUniformLocation(this.programId, this.opacityArrayName);
        this.tempLayerTextureLocation = GLES30.glGetUniformLocation(this.programId, this.tempLayerTextureName);
        this.tempLayerOpacityLocation = GLES30.glGetUniformLocation(this.programId, this.tempLayerOpacityName);
        this.backgroundColorLocation = GLES30.glGetUniformLocation(this.programId, this.backgroundColorName);
    }

    /**
     * Builds a 96-byte buffer of 24 floats at 4 bytes each: 16 position floats (4 corners × 4)
     * followed by 8 texture coordinate floats (4 × 2), which is why draw reads coordinates at byte
     * offset 64.
     */
    public final void rebuildVertexBuffer() {
        if (this.vertexBufferId != 0) {
            GLES30.glDeleteBuffers(1, new int[]{this.vertexBufferId}, 0);
            this.vertexBufferId = 0;
        }

        // Four corner positions (x, y, z, w) followed by their four texture coordinates (u, v).
        FloatBuffer buffer = ByteBuffer
                .allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(new float[]{
                -1.0F, -1.0F, 0.0F, 1.0F,
                1.0F, -1.0F, 0.0F, 1.0F,
                1.0F, 1.0F, 0.0F, 1.0F,
                -1.0F, 1.0F, 0.0F, 1.0F,
                0.0F, 0.0F,
                1.0F, 0.0F,
                1.0F, 1.0F,
                0.0F, 1.0F
        });
        ((Buffer) buffer).position(0);
        int[] values = new int[1];
        GLES30.glGenBuffers(1, values, 0);
        GLES30.glBindBuffer(34962, values[0]);
        GLES30.glBufferData(34962, 96, buffer, 35044);
        GLES30.glBindBuffer(34962, 0);
        this.vertexBufferId = values[0];
    }

    /**
     * Returns true when the program or buffer was rebuilt; the flag is computed before the dirty
     * flags are cleared, so callers can tell a redraw is needed.
     */
    public boolean update() {
        Map<String, Pair<Integer, Integer>> offsets = this.getTextures().getOffsets();
        if (!Intrinsics.areEqual(this.layerTextureIndexMap, offsets)) {
            // toMap keeps a separate map, so later changes in the provider's map still show up as
            // a difference on the next comparison.
            this.layerTextureIndexMap = MapsKt.toMap(offsets);
            this.programDirty = true;
        }

        boolean refresh = this.programDirty | this.bufferDirty;
        if (this.programDirty) {
            this.rebuildProgram();
            this.programDirty = false;
        }

        if (this.bufferDirty) {
            this.rebuildVertexBuffer();
            this.bufferDirty = false;
        }

        return refresh;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onFlush() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onSwap() {

    }

    @Override
    public void onCommand(@NotNull CanvasListener.CanvasCommand action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Any canvas command marks the program for rebuild.
        this.programDirty = true;
    }

    /**
     * Blend mode, visibility and clipping base all change the generated shader text, so each one
     * forces a rebuild; other properties leave the program as it is.
     */
    @Override
    public void onRegionsChanged(@NotNull Set<? extends Property> properties) {
        Intrinsics.checkNotNullParameter(properties, "properties");
        if (properties.contains(Property.BLEND_MODE)) {
            this.programDirty = true;
        }

        if (properties.contains(Property.VISIBILITY)) {
            this.programDirty = true;
        }

        if (properties.contains(Property.IS_CLIPPING_BASE)) {
            this.programDirty = true;
        }

    }
}
