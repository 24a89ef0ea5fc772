/*
 * Generates GLSL ES 3.00 fragment shader source that composites a main texture over a background
 * texture, using uniform and input names supplied by the caller. The background is sampled by
 * screen pixel position divided by width and height, which both start at 1, so they set the pixel
 * span that maps to texture coordinates 0 to 1.
 */
package app.gl;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentShaderBuilder {
    public final String mainTextureName;
    public final String backgroundTextureName;
    public final String textureCoordinateName;
    public int width;
    public int height;

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public String buildSource() {
       // trimIndent drops the leading blank line and the common indent, so #version is the first
       // line, as GLSL requires. The blend adds the background scaled by 1 minus the texture
       // alpha, so alpha 0.25 keeps 75% of the background; width and height appear as float
       // literals such as 512.0f.
       return StringsKt.trimIndent("\n      #version 300 es\n\n      uniform sampler2D " + this.mainTextureName + ";\n      uniform sampler2D " + this.backgroundTextureName + ";\n\n      in mediump vec2 " + this.textureCoordinateName + ";\n\n      layout(location = 0) out lowp vec4 outputColor;\n\n      void main() {\n        lowp vec4 texColor = texture(" + this.mainTextureName + ", " + this.textureCoordinateName + ");\n        lowp vec4 bgColor = texture(" + this.backgroundTextureName + ", gl_FragCoord.xy / vec2(" + this.width + ".0f, " + this.height + ".0f));\n        outputColor = texColor + bgColor * (1.0f - texColor.a);\n      }\n    ");
    }

    public FragmentShaderBuilder(String mainTextureName, String backgroundTextureName, String textureCoordinateName) {
        Intrinsics.checkNotNullParameter(mainTextureName, "mainTextureName");
        Intrinsics.checkNotNullParameter(backgroundTextureName, "backgroundTextureName");
        Intrinsics.checkNotNullParameter(textureCoordinateName, "textureCoordinateName");
        this.mainTextureName = mainTextureName;
        this.backgroundTextureName = backgroundTextureName;
        this.textureCoordinateName = textureCoordinateName;
        this.width = 1;
        this.height = 1;
    }


}
