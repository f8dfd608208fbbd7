package unnamed;

import android.util.Log;

/**
 * Logging of the BLE layer, written to logcat.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
