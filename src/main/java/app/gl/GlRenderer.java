/*
 * Renders one textured quad with OpenGL ES 3.0, blending the current layer texture over a
 * background through the shader from FragmentShaderBuilder. The constructor, release and some
 * CanvasListener callbacks set dirty flags, update() rebuilds only the flagged program, buffer and
 * matrices, and draw() issues the draw call. Texture ids and sizes come from two Lazy providers.
 * Every GL call needs a current context on the calling thread, and update() must run before
 * draw(), which does nothing while no program exists.
 */
package app.gl;

import android.opengl.GLES30;
import android.opengl.Matrix;

import app.blend.Layer;
import app.canvas.render.CanvasListener;
import app.canvas.render.LayerStatus;
import app.canvas.render.LayerTransform;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import kotlin.Lazy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Set;

public final class GlRenderer implements CanvasListener {

    public final FragmentShaderBuilder fragmentShaderBuilder;
    /**
     * Red, green, blue and alpha are read from indexes 0 to 3, so the array needs at least four
     * entries.
     */
    public final float[] backgroundColor;
    public final String canvasTextureName;
    public final String backgroundTextureName;
    public final String mvpMatrixUniformName;
    public final int vertexPositionLocation;
    public final int texCoordLocation;
    public final VertexShaderTemplate vertexCodeBuilder;
    public final Lazy<? extends LayerStatus> lazyTextureProvider;
    public final Lazy<? extends LayerTransform> lazyMiscellaneousProvider;
    /**
     * GL program id, 0 when none exists; draw() skips all work in that state.
     */
    public int program;
    public int mvpMatrixLocation;
    public int backgroundTextureLocation;
    /**
     * GL buffer holding 4 positions of 4 floats followed by 4 texture coordinates of 2 floats; 0
     * when not created.
     */
    public int vertexBuffer;
    /**
     * Each flag makes the next update() rebuild one piece of state; all start true, so the first
     * update builds everything.
     */
    public boolean programDirty;
    public boolean bufferDirty;
    public boolean modelDirty;
    public boolean quadDirty;
    public boolean viewDirty;
    public boolean projectionDirty;
    /**
     * These use the column-major layout of android.opengl.Matrix; mvpMatrix is the product
     * uploaded on each draw, and the other four are its factors.
     */
    public final float[] mvpMatrix;
    public final float[] modelMatrix;
    public final float[] translationMatrix;
    public final float[] viewMatrix;

    public int canvasTextureLocation;

    @Override
    public void onCommand(CanvasListener.CanvasCommand action) {
        Intrinsics.checkNotNullParameter(action, "action");
    }

    @Override
    public void onRegionsChanged(Set<? extends Layer.Property> properties) {
        Intrinsics.checkNotNullParameter(properties, "properties");
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onFlush() {
        // Only the model matrix is re-read from the transform provider; quad size, program and
        // projection stay as they are.
        this.modelDirty = true;
    }

    @Override
    public void onRelease() {
        this.quadDirty = true;
    }

    @Override
    public void onSwap() {
        // Rebuilds the shader, whose background size depends on the provider's height, and the
        // projection, which is built from height and width.
        this.programDirty = true;
        this.projectionDirty = true;
    }

    public void draw() {
        if (this.program == 0) {
        } else {
            GLES30.glClearColor(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2], this.backgroundColor[3]);
            GLES30.glClear(16384);
            GLES30.glUseProgram(this.program);

            GLES30.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mvpMatrix, 0);

            GLES30.glBindBuffer(34962, this.vertexBuffer);
            GLES30.glEnableVertexAttribArray(this.vertexPositionLocation);
            GLES30.glEnableVertexAttribArray(this.texCoordLocation);

            // Positions fill the first 64 bytes of the buffer, texture coordinates follow.
            GLES30.glVertexAttribPointer(this.vertexPositionLocation, 4, 5126, false, 0, 0);
            // Stride 0 means tightly packed, with four components per position and two per texture
            // coordinate, the layout createVertexBuffer and updateQuadVertices write.
            GLES30.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, 64);

            // Sampler uniforms take texture unit numbers: the canvas sampler reads unit 0, which
            // holds the current layer texture, and the background sampler reads unit 1.
            GLES30.glUniform1i(this.canvasTextureLocation, 0);
            GLES30.glActiveTexture(33984);
            GLES30.glBindTexture(3553, this.getTexture().getCurrentLayer());
            GLES30.glUniform1i(this.backgroundTextureLocation, 1);
            GLES30.glActiveTexture(33985);
            GLES30.glBindTexture(3553, this.getTexture().getWidth());
            GLES30.glDrawArrays(6, 0, 4);

            // Unbinds the texture, attributes, buffer and program so later GL code does not
            // inherit this renderer's bindings.
            GLES30.glBindTexture(3553, 0);
            GLES30.glDisableVertexAttribArray(this.vertexPositionLocation);
            GLES30.glDisableVertexAttribArray(this.texCoordLocation);
            GLES30.glBindBuffer(34962, 0);
            GLES30.glUseProgram(0);
        }
    }

    /**
     * The first call resolves the Lazy, so each provider is created on first use, inside update()
     * or draw().
     */
    public final LayerTransform getMiscellaneous() {
        return (LayerTransform) this.lazyMiscellaneousProvider.getValue();
    }

    public final LayerStatus getTexture() {
        return (LayerStatus) this.lazyTextureProvider.getValue();
    }

    /**
     * Deletes the program and buffer in the current GL context and zeroes their ids, so a repeated
     * release skips deletion. Every flag is then set, so the next update() rebuilds all state.
     */
    public void release() {
        if (this.program != 0) {
            GLES30.glDeleteProgram(this.program);
            this.program = 0;
        }
        if (this.vertexBuffer != 0) {
            GLES30.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
            this.vertexBuffer = 0;
        }
        this.mvpMatrixLocation = 0;
        this.canvasTextureLocation = 0;
        this.backgroundTextureLocation = 0;
        this.programDirty = true;
        this.bufferDirty = true;
        this.modelDirty = true;
        this.quadDirty = true;
        this.viewDirty = true;
        this.projectionDirty = true;
    }


    public GlRenderer( Lazy<? extends LayerStatus> lazyTextureProvider,
                       Lazy<? extends LayerTransform> lazyMiscellaneousProvider,
                      float[] backgroundColor,
                       String canvasTextureName,
                       String backgroundTextureName,
                       String mvpMatrixUniformName,
                      int vertexPositionLocation,
                      int texCoordLocation,
                       VertexShaderTemplate vertexCodeBuilder,
                       FragmentShaderBuilder fragmentCodeBuilder) {
        Intrinsics.checkNotNullParameter(lazyTextureProvider, "lazyTextureProvider");
        Intrinsics.checkNotNullParameter(lazyMiscellaneousProvider, "lazyMiscellaneousProvider");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(canvasTextureName, "canvasTextureName");
        Intrinsics.checkNotNullParameter(backgroundTextureName, "backgroundTextureName");
        Intrinsics.checkNotNullParameter(mvpMatrixUniformName, "mvpMatrixUniformName");
        Intrinsics.checkNotNullParameter(vertexCodeBuilder, "vertexCodeBuilder");
        Intrinsics.checkNotNullParameter(fragmentCodeBuilder, "fragmentCodeBuilder");
        this.backgroundColor = backgroundColor;
        this.canvasTextureName = canvasTextureName;
        this.backgroundTextureName = backgroundTextureName;
        this.mvpMatrixUniformName = mvpMatrixUniformName;
        this.vertexPositionLocation = vertexPositionLocation;
        this.texCoordLocation = texCoordLocation;
        this.vertexCodeBuilder = vertexCodeBuilder;
        this.fragmentShaderBuilder = fragmentCodeBuilder;
        this.lazyTextureProvider = lazyTextureProvider;
        this.lazyMiscellaneousProvider = lazyMiscellaneousProvider;
        this.programDirty = true;
        this.bufferDirty = true;
        this.modelDirty = true;
        this.quadDirty = true;
        this.viewDirty = true;
        this.projectionDirty = true;
        this.mvpMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.translationMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.projectionMatrix = new float[16];
    }


    /**
     * Writes the corners (0,0), (w,0), (w,h), (0,h), with z 0 and w 1, into the first 64 bytes of
     * the vertex buffer, where w comes from getAlpha and h from getRotation. The buffer must
     * already exist, which update() ensures by running createVertexBuffer earlier in the same
     * pass.
     */
    public final void updateQuadVertices() {
        float quadWidth = this.getMiscellaneous().getAlpha();
        float quadHeight = this.getMiscellaneous().getRotation();
        FloatBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(new float[]{0.0F, 0.0F, 0.0F, 1.0F, quadWidth, 0.0F, 0.0F, 1.0F, quadWidth, quadHeight, 0.0F, 1.0F, 0.0F, quadHeight, 0.0F, 1.0F});
        buffer.position(0);
        GLES30.glBindBuffer(34962, this.vertexBuffer);
        GLES30.glBufferSubData(34962, 0, 64, buffer);
        GLES30.glBindBuffer(34962, 0);
        Matrix.setIdentityM(this.translationMatrix, 0);
        // Moves the quad's centre to the origin; for w 200 and h 100 the corners then span -100 to
        // 100 and -50 to 50.
        Matrix.translateM(this.translationMatrix, 0, -quadWidth * 0.5F, -quadHeight * 0.5F, 0.0F);
    }

    public final float[] projectionMatrix;

    // Expands the 3x3 canvas transform into a 4x4 column-major matrix.
    public final void updateModelMatrix() {
        android.graphics.Matrix transform = this.getMiscellaneous().getMatrix();
        float[] target = this.modelMatrix;
        float[] values = new float[9];
        transform.getValues(values);
        // getValues is row-major: indexes 0 and 3 become column 0, indexes 1 and 4 become column
        // 1, and translations 2 and 5 go to 12 and 13. z passes through unchanged and the
        // perspective row is dropped, so a translate of (10, 20) gives entries 12 and 13 the
        // values 10 and 20.
        target[0] = values[0];
        target = this.modelMatrix;
        values = new float[9];
        transform.getValues(values);
        target[1] = values[3];
        target = this.modelMatrix;
        target[2] = 0.0F;
        target[3] = 0.0F;
        target = this.modelMatrix;
        values = new float[9];
        transform.getValues(values);
        target[4] = values[1];
        target = this.modelMatrix;
        values = new float[9];
        transform.getValues(values);
        target[5] = values[4];
        target = this.modelMatrix;
        target[6] = 0.0F;
        target[7] = 0.0F;
        target[8] = 0.0F;
        target[9] = 0.0F;
        target[10] = 1.0F;
        target[11] = 0.0F;
        target = this.modelMatrix;
        values = new float[9];
        transform.getValues(values);
        target[12] = values[2];
        target = this.modelMatrix;
        values = new float[9];
        transform.getValues(values);
        target[13] = values[5];
        target = this.modelMatrix;
        target[14] = 0.0F;
        target[15] = 1.0F;
    }

    /**
     * Computes projection × view × model × translation, so a vertex is first centred, then moved
     * by the canvas transform, then by the camera, then projected. It reads all four matrices, so
     * it must run after any of them changes.
     */
    public final void updateMvpMatrix() {
        float[] modelTranslation = new float[16];
        Matrix.multiplyMM(modelTranslation, 0, this.modelMatrix, 0, this.translationMatrix, 0);
        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, this.viewMatrix, 0, modelTranslation, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, viewModel, 0);
    }

    /**
     * Deletes the old program first, then sets the shader's width and height both to the
     * provider's height divided by 32 and rounded, so 1024 gives 32. Uniform locations are looked
     * up again because they belong to the new program.
     */
    public final void updateProgram() {
        if (this.program != 0) {
            GLES30.glDeleteProgram(this.program);
            this.program = 0;
        }
        int tileSize = MathKt.roundToInt(this.getMiscellaneous().getHeight() / 32.0);
        this.fragmentShaderBuilder.setWidth(tileSize);
        this.fragmentShaderBuilder.setHeight(tileSize);
        this.program = GlShaderCompiler.INSTANCE.createProgram(this.vertexCodeBuilder.buildSource(), this.fragmentShaderBuilder.buildSource());
        this.mvpMatrixLocation = GLES30.glGetUniformLocation(this.program, this.mvpMatrixUniformName);
        this.canvasTextureLocation = GLES30.glGetUniformLocation(this.program, this.canvasTextureName);
        this.backgroundTextureLocation = GLES30.glGetUniformLocation(this.program, this.backgroundTextureName);
    }


    /**
     * Orthographic projection with x from -height/2 to height/2, bottom at width/2 and top at
     * -width/2; for height 800 and width 600, x spans -400 to 400 and y runs from 300 at the
     * bottom to -300 at the top.
     */
    public final void updateProjection() {
        float viewHeight = this.getMiscellaneous().getHeight();
        float viewWidth = this.getMiscellaneous().getWidth();
        Matrix.orthoM(this.projectionMatrix, 0,
                -viewHeight * 0.5F,
                viewHeight * 0.5F,
                viewWidth * 0.5F,
                -viewWidth * 0.5F,
                -1.0F,
                1.0F);
    }

    /**
     * Allocates 96 bytes, or 24 floats: 16 position floats left zero for updateQuadVertices, then
     * texture coordinates (0,0), (1,0), (1,1), (0,1) in the same corner order as the positions.
     * Any previous buffer is deleted first, so recreating it does not leak the old one.
     */
    public final void createVertexBuffer() {
        if (this.vertexBuffer != 0) {
            GLES30.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
            this.vertexBuffer = 0;
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Texture coordinates go after the 16 position floats filled in later.
        buffer.position(16);
        buffer.put(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F});
        buffer.position(0);
        int[] bufferIds = new int[1];
        GLES30.glGenBuffers(1, bufferIds, 0);
        this.vertexBuffer = bufferIds[0];
        GLES30.glBindBuffer(34962, this.vertexBuffer);
        GLES30.glBufferData(34962, 96, buffer, 35048);
        GLES30.glBindBuffer(34962, 0);
    }

    /**
     * Places the camera at z 1 looking along -z through the origin, with y up, so the quad at z 0
     * sits one unit in front of the eye.
     */
    public final void updateViewMatrix() {
        Matrix.setLookAtM(this.viewMatrix, 0,
                0.0F,
                0.0F,
                1.0F,
                0.0F,
                0.0F,
                -1.0F,
                0.0F,
                1.0F,
                0.0F);
    }


    /**
     * Returns true if anything was flagged, which tells the caller a redraw is due. matricesDirty
     * is captured before the flags are cleared because the MVP product must be recomputed after
     * any of its factors changes; a program change alone does not recompute it. The buffer step
     * comes before the quad step because updateQuadVertices writes into the buffer.
     */
    public boolean update() {
        boolean changed;
        boolean matricesDirty = (this.modelDirty | this.quadDirty | this.viewDirty | this.projectionDirty);
        changed = this.programDirty | this.bufferDirty | matricesDirty;
        if (this.programDirty) {
            this.updateProgram();
            this.programDirty = false;
        }
        if (this.bufferDirty) {
            this.createVertexBuffer();
            this.bufferDirty = false;
        }
        if (this.modelDirty) {
            this.updateModelMatrix();
            this.modelDirty = false;
        }
        if (this.quadDirty) {
            this.updateQuadVertices();
            this.quadDirty = false;
        }
        if (this.viewDirty) {
            this.updateViewMatrix();
            this.viewDirty = false;
        }
        if (this.projectionDirty) {
            this.updateProjection();
            this.projectionDirty = false;
        }
        if (matricesDirty) {
            this.updateMvpMatrix();
        }
        return changed;
    }


}
