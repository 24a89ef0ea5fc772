/*
 * Generates GLSL ES 3.00 fragment shader source that composites a list of layers over a background
 * color in a single pass. generate first writes a header declaring uniforms sized by the layer and
 * texture counts. It then emits, per layer, sampling code from appendLayerSample followed by
 * blending code from appendBlend, and finally writes the accumulated color to outputColor.
 * Clipping groups are composed in a separate vec4 taken from a stack of variable names, pushed
 * when a group opens and popped when it closes. The result is stored in code, so getCode works
 * only after generate has run, and each generate call resets the name stack.
 */
package app.gl;

import app.blend.BlendMode;
import app.blend.Layer;
import app.blend.TemporaryLayer;

import app.canvas.render.LayerLogger;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FragmentShaderBuilder2 {

    @NotNull
    public final String textureCoordinateName;
    @NotNull
    public final String opacityArrayName;
    @NotNull
    public final String tempLayerOpacityName;
    @NotNull
    public final String tmpAlphaName;
    @NotNull
    public final String layerTextureArrayName;
    @NotNull
    public final String tempLayerTextureName;
    @NotNull
    public final String backgroundColorName;
    @NotNull
    public final String srcColorName;
    /**
     * Names of the vec4 accumulators, used as a stack whose top is at dstColorNameIndex; entry 0
     * holds the final color, and names stay in the list after a pop so a later push reuses an
     * already declared variable.
     */
    @NotNull
    public final List<String> dstColorNames;
    /**
     * Current top of the dst color stack; generate resets it to 0 and expects it to be back at 0
     * once every group has closed.
     */
    public int dstColorNameIndex;
    /**
     * Source from the last generate call, null until generate has run.
     */
    @Nullable
    public String code;

    public FragmentShaderBuilder2(@NotNull String layerArrayTextureArrayName, @NotNull String temporaryLayerTextureName, @NotNull String textureCoordinateName, @NotNull String opacityArrayUniformName, @NotNull String tempLayerOpacityUniformName, @NotNull String backgroundColorUniformName) {
        Intrinsics.checkNotNullParameter(layerArrayTextureArrayName, "layerArrayTextureArrayName");
        Intrinsics.checkNotNullParameter(temporaryLayerTextureName, "temporaryLayerTextureName");
        Intrinsics.checkNotNullParameter(textureCoordinateName, "textureCoordinateName");
        Intrinsics.checkNotNullParameter(opacityArrayUniformName, "opacityArrayUniformName");
        Intrinsics.checkNotNullParameter(tempLayerOpacityUniformName, "tempLayerOpacityUniformName");
        Intrinsics.checkNotNullParameter(backgroundColorUniformName, "backgroundColorUniformName");
        this.layerTextureArrayName = layerArrayTextureArrayName;
        this.tempLayerTextureName = temporaryLayerTextureName;
        this.textureCoordinateName = textureCoordinateName;
        this.opacityArrayName = opacityArrayUniformName;
        this.tempLayerOpacityName = tempLayerOpacityUniformName;
        this.backgroundColorName = backgroundColorUniformName;
        this.dstColorNames = (List<String>) (new ArrayList<String>());
        // srcColor and tmpAlpha are fixed names that generate declares at the top of main, so
        // every snippet can use them.
        this.srcColorName = "srcColor";
        this.tmpAlphaName = "tmpAlpha";
    }

    /**
     * Returns the source from the last generate call and throws IllegalStateException before the
     * first one.
     */
    @NotNull
    public String getCode() {
        String code = this.code;
        if (code == null) {
            throw new IllegalStateException("Code not generated.");
        } else {
            return (String) code;
        }
    }

    /**
     * Appends statements that blend the premultiplied srcColorName onto dstColorName in place,
     * picking the formula by ordinal; any other ordinal throws IllegalArgumentException. Example
     * for case 0 with src (0.5, 0, 0, 0.5) and dst (0, 0, 1, 1): dst = src + dst·(1 − 0.5) = (0.5,
     * 0, 0.5, 1).
     */
    public final void appendBlend(StringBuilder builder, BlendMode blendMode, String srcColorName, String dstColorName) {
        String blendCode;
        // Cases follow the declaration order of BlendMode.
        switch (blendMode.ordinal()) {
            case 0:
                StringBuilder normalBuilder = new StringBuilder();
                normalBuilder.append(dstColorName).append(" = ").append(srcColorName).append(" + ").append(dstColorName).append(" * (1.0f - ").append(srcColorName).append(".a);");
                blendCode = normalBuilder.toString();
                break;
            // The product of both colors plus each color's part not covered by the other's alpha,
            // applied to all four channels, so alpha comes out as sa + da − sa·da.
            case 1:
                StringBuilder multiplyBuilder = new StringBuilder();
                multiplyBuilder.append(dstColorName).append(" = ").append(srcColorName).append(" * ").append(dstColorName).append(" + ").append(srcColorName).append(" * (1.0f - ").append(dstColorName).append(".a) + ").append(dstColorName).append(" * (1.0f - ").append(srcColorName).append(".a);");
                blendCode = multiplyBuilder.toString();
                break;
            // src + dst − src·dst per channel, which gives the same union alpha as the other
            // modes.
            case 2:
                StringBuilder screenBuilder = new StringBuilder();
                screenBuilder.append(dstColorName).append(" = ").append(srcColorName).append(" + ").append(dstColorName).append(" - ").append(srcColorName).append(" * ").append(dstColorName).append(';');
                blendCode = screenBuilder.toString();
                break;
            // greaterThan selects, per channel, the second expression where dst.rgb is above 0.5
            // and the first one elsewhere; alpha is written in a separate statement as sa + da −
            // sa·da.
            case 3:
                blendCode = StringsKt.trimIndent("\n            " + dstColorName + ".rgb = mix(\n              2.0f * " + srcColorName + ".rgb * " + dstColorName + ".rgb + " + srcColorName + ".rgb * (1.0f - " + dstColorName + ".a) + " + dstColorName + ".rgb * (1.0f - " + srcColorName + ".a),\n              -2.0f * " + srcColorName + ".rgb * " + dstColorName + ".rgb + " + srcColorName + ".rgb * (1.0f + " + dstColorName + ".a) + " + dstColorName + ".rgb * (1.0f + " + srcColorName + ".a) - " + srcColorName + ".a * " + dstColorName + ".a,\n              greaterThan(" + dstColorName + ".rgb, vec3(0.5f))\n            );\n            " + dstColorName + ".a = " + srcColorName + ".a + " + dstColorName + ".a - " + srcColorName + ".a * " + dstColorName + ".a;\n          ");
                break;
            // src.rgb·da is compared with dst.rgb·sa so both sides carry the same coverage before
            // min is taken, then the uncovered parts are added; case 5 is identical except that it
            // uses max.
            case 4:
                StringBuilder darkenBuilder = new StringBuilder();
                darkenBuilder.append("\n            ").append(dstColorName).append(".rgb = min(").append(srcColorName).append(".rgb * ").append(dstColorName).append(".a, ").append(dstColorName).append(".rgb * ").append(srcColorName).append(".a) + ").append(srcColorName).append(".rgb * (1.0f - ").append(dstColorName).append(".a) + ").append(dstColorName).append(".rgb * (1.0f - ").append(srcColorName).append(".a);\n            ").append(dstColorName).append(".a = ").append(srcColorName).append(".a + ").append(dstColorName).append(".a - ").append(srcColorName).append(".a * ").append(dstColorName).append(".a;\n          ");
                blendCode = StringsKt.trimIndent(darkenBuilder.toString());
                break;
            case 5:
                StringBuilder lightenBuilder = new StringBuilder();
                lightenBuilder.append("\n            ").append(dstColorName).append(".rgb = max(").append(srcColorName).append(".rgb * ").append(dstColorName).append(".a, ").append(dstColorName).append(".rgb * ").append(srcColorName).append(".a) + ").append(srcColorName).append(".rgb * (1.0f - ").append(dstColorName).append(".a) + ").append(dstColorName).append(".rgb * (1.0f - ").append(srcColorName).append(".a);\n            ").append(dstColorName).append(".a = ").append(srcColorName).append(".a + ").append(dstColorName).append(".a - ").append(srcColorName).append(".a * ").append(dstColorName).append(".a;\n          ");
                blendCode = StringsKt.trimIndent(lightenBuilder.toString());
                break;
            default:
                throw new IllegalArgumentException();
        }

        builder.append(blendCode);
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
    }

    /**
     * The name at the top of the stack, i.e. the variable the current layer blends into.
     */
    public final String currentDstColorName() {
        return this.dstColorNames.get(this.dstColorNameIndex);
    }

    /**
     * layers are in drawing order, and textureCount sizes the sampler array. layerTextureIndexAndZ
     * maps a layer identifier to its sampler index and array slice. metadata, when present, names
     * the host layer that gets the temporary layer drawn onto it.
     */
    public final void generate(@NotNull List<Layer> layers, int textureCount, @NotNull Map<String, Pair<Integer, Integer>> layerTextureIndexAndZ, @Nullable TemporaryLayer metadata) {
        Intrinsics.checkNotNullParameter(layers, "layers");
        Intrinsics.checkNotNullParameter(layerTextureIndexAndZ, "layerTextureIndexAndZ");
        // Resets the stack to the single accumulator dstColor0, which the header initialises to
        // the background color.
        this.dstColorNameIndex = 0;
        this.dstColorNames.clear();
        this.dstColorNames.add("dstColor0");
        String initialDstColorName = this.currentDstColorName();
        StringBuilder builder = new StringBuilder();
        // Array lengths are clamped to at least 1 because GLSL rejects zero-length arrays; 3
        // layers and 2 textures give lengths 3 and 2, while no layers and no textures give 1 and
        // 1.
        builder.append(StringsKt.trimIndent("\n        #version 300 es\n\n        precision mediump float;\n\n        uniform lowp vec4 " + this.backgroundColorName + ";\n\n        uniform lowp float " + this.tempLayerOpacityName + ";\n        uniform lowp float " + this.opacityArrayName + '[' + Math.max(1, layers.size()) + "];\n\n        uniform lowp sampler2DArray " + this.layerTextureArrayName + '[' + Math.max(1, textureCount) + "];\n        uniform lowp sampler2D " + this.tempLayerTextureName + ";\n\n        in mediump vec2 " + this.textureCoordinateName + ";\n\n        out lowp vec4 outputColor;\n\n        void main() {\n          float " + this.tmpAlphaName + ";\n          vec4 " + this.srcColorName + ";\n          vec4 " + initialDstColorName + " = " + this.backgroundColorName + ";\n      "));
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
        int index = 0;
        Iterator<Layer> iterator = layers.iterator();
        Layer baseLayer = null;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // index is already advanced here, so index − 1 is this layer's position (its opacity
            // slot) and index is the position of the next layer.
            int i = index++;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            Layer layer = (Layer) item;
            Pair<Integer, Integer> textureIndexAndZ = layerTextureIndexAndZ.get(layer.getIdentifier());
            // A layer with no entry in the map is reported and contributes no code.
            if (textureIndexAndZ == null) {
                LayerLogger.INSTANCE.reportThrowable((Throwable) (new Exception("Lost track of texture.")));
            } else {
                int textureIndex = ((Number) textureIndexAndZ.getFirst()).intValue();
                int textureZ = ((Number) textureIndexAndZ.getSecond()).intValue();
                // Code is emitted only for clipping bases and for layers that come after a
                // recorded base; any other layer is passed over.
                if (layer.getClippingBase() || baseLayer != null) {
                    Layer nextLayer = CollectionsKt.getOrNull(layers, index);
                    boolean opensGroup;
                    // A group opens at a clipping base whose next layer is not a clipping base; in
                    // [base, a, b, base] one group opens at position 0.
                    if (layer.getClippingBase() && nextLayer != null && !nextLayer.getClippingBase()) {
                        opensGroup = true;
                    } else {
                        opensGroup = false;
                    }

                    if (opensGroup) {
                        // The group is composed into a fresh dst color and un-premultiplied afterwards.
                        if (layer.getVisibility()) {
                            builder.append('\n');
                            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
                            // The base is sampled into a fresh accumulator and un-premultiplied,
                            // which leaves the base alpha in tmpAlpha for the mask applied when
                            // the group closes.
                            this.pushDstColorName(builder);
                            this.appendLayerSample(builder, layer, index - 1, textureIndex, textureZ, metadata, this.currentDstColorName());
                            this.appendUnpremultiply(builder, this.currentDstColorName());
                            // baseLayer is recorded only for a visible base, so the layers after a
                            // hidden base see no open group.
                            baseLayer = layer;
                        }
                    } else {
                        boolean closesGroup;
                        // A group closes at a non-base layer that is last or is followed by a
                        // base; in [base, a, b, base] it closes at b, while a is blended in the
                        // middle branch.
                        if (!layer.getClippingBase() && (nextLayer == null || nextLayer.getClippingBase())) {
                            closesGroup = true;
                        } else {
                            closesGroup = false;
                        }

                        if (closesGroup) {
                            // The finished group is blended onto the previous dst color with the base layer's mode.
                            builder.append('\n');
                            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
                            String dstColorName = this.currentDstColorName();
                            if (layer.getVisibility()) {
                                this.appendLayerSample(builder, layer, index - 1, textureIndex, textureZ, metadata, this.srcColorName);
                                this.appendBlend(builder, layer.getBlendMode(), this.srcColorName, dstColorName);
                            }

                            // Multiplying by tmpAlpha re-applies the base alpha as a mask over
                            // everything blended into the group, and this happens even when the
                            // closing layer is hidden.
                            this.appendOpacityMultiply(builder, dstColorName);
                            // After the pop, currentDstColorName is the outer accumulator, and the
                            // group color is blended onto it with the base's mode, or NORMAL when
                            // no base is recorded.
                            this.popDstColorName();
                            BlendMode baseBlendMode;
                            if (baseLayer == null) {
                                baseBlendMode = null;
                            } else {
                                baseBlendMode = baseLayer.getBlendMode();
                            }

                            if (baseBlendMode == null) {
                                baseBlendMode = BlendMode.NORMAL;
                            }

                            this.appendBlend(builder, baseBlendMode, dstColorName, this.currentDstColorName());
                            baseLayer = null;
                        } else if (layer.getVisibility()) {
                            builder.append('\n');
                            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
                            this.appendLayerSample(builder, layer, index - 1, textureIndex, textureZ, metadata, this.srcColorName);
                            this.appendBlend(builder, layer.getBlendMode(), this.srcColorName, this.currentDstColorName());
                        }
                    }
                }
            }
        }

        // A non-zero index means a push had no matching pop; this is only reported, and the shader
        // still outputs entry 0.
        if (this.dstColorNameIndex != 0) {
            LayerLogger.INSTANCE.reportThrowable((Throwable) (new Exception("Lost track of dst color index.")));
        }

        // The bottom accumulator, not the current top, is written as the final color.
        builder.append(StringsKt.trimIndent("\n        \n        outputColor = " + (String) this.dstColorNames.get(0) + ";\n      }\n      "));
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
        this.code = builder.toString();
    }

    /**
     * Emits dst *= tmpAlpha, re-applying the alpha saved by appendUnpremultiply; a group color
     * (0.5, 0, 0, 1) with tmpAlpha 0.5 becomes (0.25, 0, 0, 0.5).
     */
    public final void appendOpacityMultiply(StringBuilder builder, String dstColorName) {
        builder.append(dstColorName + " *= " + this.tmpAlphaName + ';');
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
    }

    /**
     * Underflow is reported instead of thrown, and the index stays at 0.
     */
    public final void popDstColorName() {
        if (this.dstColorNameIndex <= 0) {
            LayerLogger.INSTANCE.reportThrowable((Throwable) (new IndexOutOfBoundsException("dstColorNameIndex")));
        } else {
            --this.dstColorNameIndex;
        }

    }

    /**
     * Saves alpha in tmpAlpha and divides the color by it only when it is positive, so a
     * transparent base stays at zero instead of dividing by zero; (0.25, 0, 0, 0.5) becomes (0.5,
     * 0, 0, 1).
     */
    public final void appendUnpremultiply(StringBuilder builder, String dstColorName) {
        builder.append(StringsKt.trimIndent("\n        " + this.tmpAlphaName + " = " + dstColorName + ".a;\n        if (" + this.tmpAlphaName + " > 0.0f) {\n          " + dstColorName + " /= " + this.tmpAlphaName + ";\n        }\n      "));
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
    }

    /**
     * Raises the stack top by one; when that slot has no name yet, it declares vec4 dstColorN in
     * the shader and records the name, so the first push from index 0 declares dstColor1.
     */
    public final void pushDstColorName(StringBuilder builder) {
        ++this.dstColorNameIndex;
        List<String> dstColorNames = this.dstColorNames;
        int nextIndex = this.dstColorNameIndex;
        // An already declared dst color variable is reused, otherwise a new one is declared.
        if (nextIndex >= 0 && nextIndex <= CollectionsKt.getLastIndex(dstColorNames)) {
            dstColorNames.get(nextIndex);
        } else {
            String dstColorName = Intrinsics.stringPlus("dstColor", this.dstColorNameIndex);
            this.dstColorNames.add(dstColorName);
            builder.append("vec4 " + dstColorName + ";");
            Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
            builder.append('\n');
            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
        }

    }

    /**
     * Writes into targetColor the layer's texel at slice textureZ of sampler textureIndex, scaled
     * by the opacity uniform at layerIndex. For the host of the temporary layer, the temporary
     * texture scaled by its own opacity is first merged into the texel using the temporary layer's
     * mode.
     */
    public final void appendLayerSample(StringBuilder builder, Layer layer, int layerIndex, int textureIndex, int textureZ, TemporaryLayer metadata, String targetColor) {
        String sampleCode;
        String hostIdentifier;
        if (metadata == null) {
            hostIdentifier = null;
        } else {
            hostIdentifier = metadata.getHostIdentifier();
        }

        if (Intrinsics.areEqual(layer.getIdentifier(), hostIdentifier)) {
            // The temporary layer is drawn onto the layer that hosts it.
            builder.append(StringsKt.trimIndent("\n          vec4 tmpColor = texture(" + this.tempLayerTextureName + ", " + this.textureCoordinateName + ") * " + this.tempLayerOpacityName + ";\n          " + targetColor + " = texture(" + this.layerTextureArrayName + '[' + textureIndex + "], vec3(" + this.textureCoordinateName + ", " + textureZ + ".0f));\n        "));
            Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
            builder.append('\n');
            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
            String blendCode;
            // NORMAL draws tmpColor over the layer. SRC_ATOP weights tmpColor.rgb by the layer's
            // alpha and keeps that alpha unchanged. DST_OUT erases the layer in proportion to
            // tmpColor.a. Any other mode throws IllegalArgumentException.
            switch (metadata.getBlendMode()) {
                case NORMAL:
                    blendCode = targetColor + " = tmpColor + " + targetColor + " * (1.0f - tmpColor.a);";
                    break;
                case SRC_ATOP:
                    blendCode = (new StringBuilder()).append(targetColor).append(".rgb = tmpColor.rgb * ").append(targetColor).append(".a + ").append(targetColor).append(".rgb * (1.0f - tmpColor.a);").toString();
                    break;
                case DST_OUT:
                    blendCode = targetColor + " = " + targetColor + " * (1.0f - tmpColor.a);";
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            builder.append(blendCode);
            Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
            builder.append('\n');
            Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
            // Layer opacity is applied after the merge, so it scales the temporary stroke together
            // with the layer.
            sampleCode = targetColor + " *= " + this.opacityArrayName + '[' + layerIndex + "];";
        } else {
            sampleCode = targetColor + " = texture(" + this.layerTextureArrayName + '[' + textureIndex + "], vec3(" + this.textureCoordinateName + ", " + textureZ + ".0f)) * " + this.opacityArrayName + '[' + layerIndex + "];";
        }

        builder.append(sampleCode);
        Intrinsics.checkNotNullExpressionValue(builder, "append(value)");
        builder.append('\n');
        Intrinsics.checkNotNullExpressionValue(builder, "append('\\n')");
    }
}
