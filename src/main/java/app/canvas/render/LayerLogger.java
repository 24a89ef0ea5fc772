/*
 * Routes render-side log messages. Warnings and above go to UMCrash as custom logs, and when
 * debugEnabled is set they are also printed to logcat. logContextCreated needs a current GL
 * context; it records two integers queried from GLES30 and logs the version string.
 * reportThrowable always records the throwable and rethrows it when debugEnabled is true.
 */
package app.canvas.render;

import android.opengl.GLES30;
import android.util.Log;

import com.umeng.umcrash.UMCrash;

import kotlin.jvm.internal.Intrinsics;

public final class LayerLogger {
    public static final boolean debugEnabled = false;
    /**
     * logContextCreated stores the first queried integer here. Java's default leaves it 0 before
     * any write.
     */
    public static int majorVersion;
    public static final LayerLogger INSTANCE = new LayerLogger();
    public static int minorVersion;

    /**
     * Fills in defaults before log runs: bit 2 of mask drops message, and bit 4 drops throwable.
     * For example, logContextCreated passes mask 4, so its message stays and throwable becomes
     * null.
     */
    public static void logDefault$default(LayerLogger logger, int priority, String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 2) != 0) {
            message = null;
        }
        if ((mask & 4) != 0) {
            throwable = null;
        }
        logger.log(priority, message, throwable);
    }

    public final boolean getDebugEnabled() {
        return debugEnabled;
    }

    public final int getMajorVersion() {
        return majorVersion;
    }

    public final int getMinorVersion() {
        return minorVersion;
    }

    public final void log(int priority, String message, Throwable throwable) {
        // Priority 5 and up (Log.WARN and above) reaches UMCrash unless both message and throwable
        // are null. A null message prints as "null", and a null throwable adds an empty
        // stack-trace string.
        if (priority >= 5 && !(message == null && throwable == null)) {
            UMCrash.generateCustomLog(message + "\n" + Log.getStackTraceString(throwable), "LayerGraphics");
        }
        if (getDebugEnabled()) {
            Log.println(priority, "LayerGraphics", message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public final void logContextCreated() {
        int[] values = new int[1];
        // values is reused for both queries, so each result is copied out before the next call
        // overwrites slot 0.
        GLES30.glGetIntegerv(33307, values, 0);
        majorVersion = values[0];
        GLES30.glGetIntegerv(33308, values, 0);
        minorVersion = values[0];
        // Priority 3 is below the UMCrash threshold of 5, so this message appears only when
        // debugEnabled is true.
        logDefault$default(this, 3, "Context created. GL_VERSION: " + GLES30.glGetString(7938) + '.', null, 4, null);
    }

    public final void reportThrowable(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        UMCrash.generateCustomLog(throwable, "LayerGraphics");
        if (debugEnabled) {
            // sneakyThrow lets a checked Throwable propagate from a method that declares none. The
            // throw keyword here only satisfies the compiler, since sneakyThrow never returns
            // normally.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
