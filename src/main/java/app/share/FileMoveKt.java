/*
 * Moves a file. On API 26 and later it uses java.nio Files.move; on older releases it copies with
 * overwrite and then deletes the source.
 */
package app.share;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileMoveKt {
    public static final void moveFile(File src, File dst) throws IOException {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(dst, "dst");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.move(src.toPath(), dst.toPath());
        } else {
            // overwrite, default buffer size
            FilesKt.copyTo(src, dst, true, 8192);
            // If the delete fails, both files remain, with dst already holding the copy, and the
            // caller gets an IOException.
            if (!src.delete()) {
                throw new IOException("Cannot delete the file.");
            }
        }
    }
}
