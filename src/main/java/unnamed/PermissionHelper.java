/*
 * Static helpers for runtime permissions. One splits a request result into granted and denied
 * lists for a PermissionCallbacks; the other asks the platform whether a rationale should be
 * shown.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    private PermissionHelper() {}

    /**
     * Splits a permission result into granted and denied permissions and reports each non-empty
     * list.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so it must be at least as long;
        // empty arrays report nothing at all.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported first, so a mixed result calls both methods in this order.
        if (!granted.isEmpty()) {
            callbacks.handlePermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.handlePermissionsDenied(requestCode, denied);
        }
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
