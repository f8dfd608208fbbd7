/*
 * Turns layout suppression on or off for a ViewGroup: API 29 and later call
 * ViewGroup.suppressLayout directly, while older releases try the same call and, on
 * NoSuchMethodError, clear a static flag so every later call returns at once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class LayoutSuppressor {
    // cleared once suppressLayout turns out to be missing
    public static boolean sReflectionAvailable;

    static {
        LayoutSuppressor.sReflectionAvailable = true;
    }

    public static SuppressLayoutImpl createImpl(final ViewGroup viewGroup) {
        return new SuppressLayoutImplBase(viewGroup);
    }

    public static void suppressLayout(final ViewGroup viewGroup, final boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
            return;
        }
        suppressLayoutLegacy(viewGroup, suppress);
    }

    @SuppressLint({"NewApi"})
    public static void suppressLayoutLegacy(final ViewGroup viewGroup, final boolean suppress) {
        // The flag is never set back to true, so after one failure the call is not attempted again
        // in this process.
        if (!LayoutSuppressor.sReflectionAvailable) {
            return;
        }
        try {
            viewGroup.suppressLayout(suppress);
        } catch (NoSuchMethodError noSuchMethodError) {
            LayoutSuppressor.sReflectionAvailable = false;
        }
    }
}
