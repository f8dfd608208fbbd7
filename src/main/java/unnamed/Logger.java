/*
 * Thin static wrappers that pass a tag and a message straight to Android's Log at debug or info
 * level.
 */
package unnamed;

import android.util.Log;

/**
 * App logging, written to logcat.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
