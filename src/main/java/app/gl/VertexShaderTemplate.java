/*
 * Generates a GLSL ES 3.00 vertex shader that multiplies each vertex position by a named MVP
 * matrix uniform and passes the texture coordinate through to a named output.
 */
package app.gl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VertexShaderTemplate {

    public final String mvpMatrixUniformName;
    /**
     * These attribute locations are baked into layout qualifiers, so vertex attribute setup must
     * use the same indices.
     */
    public final int positionLocation;
    public final int textureCoordLocation;

    /**
     * A fragment shader must declare an input with this exact name to receive the coordinate.
     */
    public final String textureCoordinateName;

    public VertexShaderTemplate(String mvpMatrixUniformName, int positionLocation, int textureCoordLocation, String textureCoordinateName) {
        Intrinsics.checkNotNullParameter(mvpMatrixUniformName, "mvpMatrixUniformName");
        Intrinsics.checkNotNullParameter(textureCoordinateName, "textureCoordinateName");
        this.mvpMatrixUniformName = mvpMatrixUniformName;
        this.positionLocation = positionLocation;
        this.textureCoordLocation = textureCoordLocation;
        this.textureCoordinateName = textureCoordinateName;
    }

    public String buildSource() {
        // trimIndent strips the shared indentation and the leading blank line, which puts #version
        // on the very first line as GLSL ES requires.
        return StringsKt.trimIndent("\n      #version 300 es\n      \n      uniform mat4 " + this.mvpMatrixUniformName + ";\n\n      layout(location = " + this.positionLocation + ") in vec4 position;\n      layout(location = " + this.textureCoordLocation + ") in vec2 inTextureCoordinate;" + "\n\n      out mediump vec2 " + this.textureCoordinateName + ";\n\n      void main() {\n        " + this.textureCoordinateName + " = inTextureCoordinate;" + "\n" + "        gl_Position = " + this.mvpMatrixUniformName + " * position;\n      }\n    ");
    }
}
