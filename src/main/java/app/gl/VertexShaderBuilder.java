/*
 * Produces a GLSL ES 3.00 vertex shader that passes each position straight to gl_Position and
 * forwards its texture coordinate under the configured output name. That name must match the input
 * the fragment shader declares, and the layout locations must match the attributes that
 * LayerComposer enables.
 */
package app.gl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class VertexShaderBuilder {

    public final int positionLocation;
    public final int textureCoordLocation;
    @NotNull
    public final String textureCoordinateName;

    public VertexShaderBuilder(int positionLocation, int textureCoordLocation, @NotNull String textureCoordinateName) {
        Intrinsics.checkNotNullParameter(textureCoordinateName, "textureCoordinateName");
        this.positionLocation = positionLocation;
        this.textureCoordLocation = textureCoordLocation;
        this.textureCoordinateName = textureCoordinateName;
    }

    /**
     * Rebuilt on each call from the constructor values.
     */
    @NotNull
    public String getSource() {
        return StringsKt.trimIndent("\n      #version 300 es\n\n      layout(location = " + this.positionLocation + ") in vec4 position;\n      layout(location = " + this.textureCoordLocation + ") in vec2 inTextureCoordinate;\n\n      out mediump vec2 " + this.textureCoordinateName + ";\n\n      void main() {\n        " + this.textureCoordinateName + " = inTextureCoordinate;\n        gl_Position = position;\n      }\n    ");
    }
}
