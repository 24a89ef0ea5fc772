/*
 * Sends log messages and throwables either to Logcat or to UMCrash custom logs, based on two flags
 * fixed at construction. With debug set, log writes to Logcat, and throwIfDebug and reportOrThrow
 * rethrow. Without debug but with reportCrashes set, log and reportOrThrow go to UMCrash, and
 * report does so in either mode. The shared release instance has debug off and reporting on, and
 * both static getters return that one object.
 */
package app.share;

import android.util.Log;

import com.umeng.umcrash.UMCrash;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public final boolean debug;
    public final boolean reportCrashes;

    public Logger(boolean debug, boolean reportCrashes) {
        super();
        this.debug = debug;
        this.reportCrashes = reportCrashes;
    }

    public static final Companion companion = new Companion(null);
    public static final Logger release = new Logger(false, true);

    public static final Logger releaseInstance() {
        return release;
    }

    /**
     * Goes through the companion, which hands back the same instance as releaseInstance.
     */
    public static final Logger getRelease() {
        return companion.getRelease();
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Logger getRelease() {
            return Logger.releaseInstance();
        }
    }

    public final void log(
            int priority,
            String tag,
            String message,
            Throwable throwable
    ) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (debug) {
            if (throwable == null) {
                // A null message is written as an empty string. When there is a throwable, its
                // stack trace follows on a new line.
                Log.println(priority, tag, message != null ? message : "");
            } else {
                Log.println(priority, tag, (message != null ? message : "") + '\n' + Log.getStackTraceString(throwable));
            }
        } else {
            if (reportCrashes) {
                if (message != null && throwable != null) {
                    // A message and a throwable together are sent as one new Exception, with the
                    // message as its text and the throwable as its cause. When both are null,
                    // nothing is sent.
                    UMCrash.generateCustomLog(new Exception(message, throwable), tag);
                } else if (message != null) {
                    UMCrash.generateCustomLog(message, tag);
                } else if (throwable != null) {
                    UMCrash.generateCustomLog(throwable, tag);
                }
            }
        }
    }

    public final void report(
            String tag,
            Throwable throwable
    ) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // Unlike log, this reports whenever reportCrashes is set, even in debug mode.
        if (reportCrashes) {
            UMCrash.generateCustomLog(throwable, tag);
        }
    }

    public final void throwIfDebug(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (debug) {
            // The throwable is rethrown unchanged. Throwing the returned value only tells the
            // compiler that this path ends.
            throw sneakyThrow(throwable);
        }
    }

    public final void reportOrThrow(
            String tag,
            Throwable throwable
    ) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (debug) {
            throw sneakyThrow(throwable);
        } else if (reportCrashes) {
            UMCrash.generateCustomLog(throwable, tag);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
