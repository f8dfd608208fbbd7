package unnamed;

import android.util.Log;

/**
 * Logging of the search and add screens, written to logcat.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
