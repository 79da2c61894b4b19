/*
 * Tagged logging helpers that turn any message into text with String.valueOf and pass it to
 * android.util.Log. Because DEBUG is a false compile-time constant, every call currently logs
 * nothing.
 */
package app.dialog;

import android.util.Log;

public final class Logger {
    private static final boolean DEBUG = false;
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public static final <T> void logDebug(String tag, T message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }

    }

    public static final <T> void logWarning(String tag, T message) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(message));
        }

    }

    public static final <T> void logError(String tag, T message) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(message));
        }

    }
}
