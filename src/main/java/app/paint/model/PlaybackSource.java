/*
 * Declares a source that can be attached to an Android Context. The shared reader constant exposes
 * one PlaybackFileReader, whose readPaintList turns a playback file into a list of brush settings.
 */
package app.paint.model;

import android.content.Context;

import com.symera.App;

import app.brush.BrushSettings;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public interface PlaybackSource {
    void attach(Context context);

    PlaybackFileReader reader = PlaybackFileReader.instance;


    final class PlaybackFileReader {

        public static final PlaybackFileReader instance = new PlaybackFileReader();

        /**
         * Opens the file through an 8192-byte buffer and hands it, with customSize, to
         * App.getLocalPaintList. The stream is closed on both success and failure, and a close
         * error during a failure is attached as suppressed to the original. A null result is
         * rejected with an exception.
         */
        public final List<BrushSettings> readPaintList(File playbackFile, int[] customSize) throws IOException {
            Intrinsics.checkNotNullParameter(playbackFile, "playbackFile");
            {
                FileInputStream fileStream = new FileInputStream(playbackFile);
                BufferedInputStream bufferedStream = (Object) fileStream instanceof BufferedInputStream ? (BufferedInputStream) (Object) fileStream : new BufferedInputStream(fileStream, 8192);
                
                List<BrushSettings> result;
                try {
                    result = App.getLocalPaintList(bufferedStream, customSize);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(bufferedStream, e);
                    }
                }

                CloseableKt.closeFinally(bufferedStream, null);
                Intrinsics.checkNotNullExpressionValue(result, "playbackFile.inputStream…lPaintList(it, outSize) }");
                return result;
            }
        }
    }
}
