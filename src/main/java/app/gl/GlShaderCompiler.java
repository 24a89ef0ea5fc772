/*
 * Compiles GLSL shaders and links them into programs on the current GL context. createProgram runs
 * compileShader for both stages and then linkProgram, and deletes the shader objects once linking
 * is attempted. Failures surface as exceptions carrying the driver's info log, thrown unchecked
 * through sneakyThrow.
 */
package app.gl;

import android.opengl.GLES30;

import kotlin.jvm.internal.Intrinsics;

public final class GlShaderCompiler {
    public static final GlShaderCompiler INSTANCE = new GlShaderCompiler();

    public final int compileShader(String code, int type) {
        try {
            Intrinsics.checkNotNullParameter(code, "code");

            int glCreateShader = GLES30.glCreateShader(type);
            GLES30.glShaderSource(glCreateShader, code);
            GLES30.glCompileShader(glCreateShader);
            int[] compileStatus = new int[1];
            GLES30.glGetShaderiv(glCreateShader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
            // On failure the shader object is deleted before throwing, so the caller never has a
            // failed shader to clean up.
            if (compileStatus[0] == GLES30.GL_FALSE) {
                String infoLog = GLES30.glGetShaderInfoLog(glCreateShader);
                GLES30.glDeleteShader(glCreateShader);
                throw new Exception(Intrinsics.stringPlus("glCompileShader failed: ", infoLog));
            }
            return glCreateShader;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final int linkProgram(int... shaders) {
        try {
            Intrinsics.checkNotNullParameter(shaders, "shaders");

            int glCreateProgram = GLES30.glCreateProgram();
            // Every given shader is attached, and none is detached here after linking.
            for (int shader : shaders) {
                GLES30.glAttachShader(glCreateProgram, shader);
            }
            GLES30.glLinkProgram(glCreateProgram);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(glCreateProgram, GLES30.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == GLES30.GL_FALSE) {
                String infoLog = GLES30.glGetProgramInfoLog(glCreateProgram);
                GLES30.glDeleteProgram(glCreateProgram);
                throw new Exception(Intrinsics.stringPlus("glLinkProgram failed: ", infoLog));
            }
            return glCreateProgram;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        Intrinsics.checkNotNullParameter(vertexShaderCode, "vertexShaderCode");
        Intrinsics.checkNotNullParameter(fragmentShaderCode, "fragmentShaderCode");

        int vertexShader = compileShader(vertexShaderCode, GLES30.GL_VERTEX_SHADER);
        // Starting at 0 matters: if the fragment stage fails, the finally block passes 0 to
        // glDeleteShader, which GL silently ignores.
        int fragmentShader = 0;
        try {
            fragmentShader = compileShader(fragmentShaderCode, GLES30.GL_FRAGMENT_SHADER);
            return linkProgram(vertexShader, fragmentShader);
        } finally {
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
