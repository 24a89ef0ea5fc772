/*
 * Creates OpenGL ES textures with immutable storage, uploads decoded images into them, and reads
 * texture pixels back into buffers. Each method needs a current GL context on the calling thread
 * and leaves the texture or framebuffer binding it used at zero. loadTextureFromStream builds on
 * createTexture2D. The two $default methods supply fixed values for any parameter whose mask bit
 * is set, so callers can omit the format, filters or wrap modes.
 */
package app.canvas.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLES32;
import android.opengl.GLUtils;
import android.os.Build;

import app.canvas.render.LayerLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.nio.Buffer;

public final class TextureLoader {
    public static final TextureLoader INSTANCE = new TextureLoader();

    // Fills in default arguments for every bit set in the mask.
    public static /* synthetic */ int createTexture2D$default(TextureLoader textureLoader, String label, int width, int height, int internalFormat, int minFilter, int magFilter, int wrapS, int wrapT, int mask, Object obj) throws Exception {
        // Bits 8 through 128 select, in order, internalFormat, minFilter, magFilter, wrapS and
        // wrapT. For example, a mask of 24 replaces only internalFormat and minFilter.
        return textureLoader.createTexture2D(label, width, height, (mask & 8) != 0 ? 32856 : internalFormat, (mask & 16) != 0 ? 9728 : minFilter, (mask & 32) != 0 ? 9728 : magFilter, (mask & 64) != 0 ? 33071 : wrapS, (mask & 128) != 0 ? 33071 : wrapT);
    }

    public final int createTexture2D(String label, int width, int height, int internalFormat, int minFilter, int magFilter, int wrapS, int wrapT) throws Exception {
        Intrinsics.checkNotNullParameter(label, "label");

        int[] iArr = new int[1];
        GLES30.glGenTextures(1, iArr, 0);
        int texture = iArr[0];
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        // Storage gets exactly one level and cannot be respecified later; its contents stay
        // undefined until written.
        GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, internalFormat, width, height);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, wrapS);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, wrapT);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        // A name that never became a texture fails this check and is thrown as an exception
        // instead of being returned.
        if (!GLES30.glIsTexture(texture)) {
            throw new Exception("贴图创建失败.");
        }
        // Debug labels need an OpenGL ES 3.2 context.
        if (LayerLogger.INSTANCE.getDebugEnabled() && LayerLogger.INSTANCE.getMajorVersion() == 3 && LayerLogger.INSTANCE.getMinorVersion() == 2 && Build.VERSION.SDK_INT >= 24) {
            GLES32.glObjectLabel(GLES32.GL_TEXTURE, texture, label.length(), label);
        }
        return texture;
    }

    public final int createTexture3D(String label, int width, int height, int depth) throws Exception {
        Intrinsics.checkNotNullParameter(label, "label");

        int[] iArr = new int[1];
        GLES30.glGenTextures(1, iArr, 0);
        int texture = iArr[0];
        // The texture is a 2D array of depth layers, each width by height, with RGBA8 storage, one
        // level, nearest filtering and edge clamping.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, texture);
        GLES30.glTexStorage3D(GLES30.GL_TEXTURE_2D_ARRAY, 1, GLES30.GL_RGBA8, width, height, depth);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0);
        if (!GLES30.glIsTexture(texture)) {
            throw new Exception("贴图创建失败.");
        }
        // Uses the same labeling condition as createTexture2D.
        if (LayerLogger.INSTANCE.getDebugEnabled() && LayerLogger.INSTANCE.getMajorVersion() == 3 && LayerLogger.INSTANCE.getMinorVersion() == 2 && Build.VERSION.SDK_INT >= 24) {
            GLES32.glObjectLabel(GLES32.GL_TEXTURE, texture, label.length(), label);
        }
        return texture;
    }

    // Fills in default arguments for every bit set in the mask.
    public static /* synthetic */ int loadTextureFromStream$default(TextureLoader textureLoader, String label, InputStream inputStream, int minFilter, int magFilter, int wrapS, int wrapT, int mask, Object obj) throws Exception {
        // Bits 4 through 32 select, in order, minFilter, magFilter, wrapS and wrapT.
        return textureLoader.loadTextureFromStream(label, inputStream, (mask & 4) != 0 ? 9728 : minFilter, (mask & 8) != 0 ? 9728 : magFilter, (mask & 16) != 0 ? 33071 : wrapS, (mask & 32) != 0 ? 33071 : wrapT);
    }

    public final int loadTextureFromStream(String label, InputStream imageInputStream, int minFilter, int magFilter, int wrapS, int wrapT) throws Exception {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(imageInputStream, "imageInputStream");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoding to ARGB_8888 matches the RGBA8 storage the texture is given below.
        Bitmap bitmap = BitmapFactory.decodeStream(imageInputStream, null, options);
        if (bitmap == null) {
            throw new Exception("图片加载失败");
        }
        // The texture is sized from the decoded bitmap. texSubImage2D is used because immutable
        // storage can only be filled, not respecified.
        int texture = createTexture2D(label, bitmap.getWidth(), bitmap.getHeight(), GLES30.GL_RGBA8, minFilter, magFilter, wrapS, wrapT);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLUtils.texSubImage2D(GLES32.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        return texture;
    }

    public final void readPixelsToBuffer(int texture, int x, int y, int width, int height, Buffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");

        int[] iArr = new int[1];
        GLES30.glGenFramebuffers(1, iArr, 0);
        // A temporary framebuffer exposes the texture as a color attachment, because glReadPixels
        // reads from the bound read framebuffer rather than from a texture.
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, iArr[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_READ_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, texture, 0);
        GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0);
        // Reads four RGBA bytes per pixel starting at (x, y), with rows counted from the bottom.
        GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        GLES30.glReadBuffer(GLES30.GL_NONE);
        // The read binding is reset to zero, not to whatever was bound before the call.
        GLES30.glBindFramebuffer(36008, GLES30.GL_NONE);
        GLES30.glDeleteFramebuffers(1, iArr, 0);
        // The limit marks the end of the copied bytes, measured from the current position; for
        // example, a 2 by 3 region read at position 0 gives a limit of 24.
        buffer.limit((width * height * 4) + buffer.position());
    }
}
