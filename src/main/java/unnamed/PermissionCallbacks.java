/*
 * Receives the granted and denied permissions of one request.
 */
package unnamed;

import java.util.List;

public interface PermissionCallbacks {

    void handlePermissionsGranted(int requestCode, List<String> perms);

    void handlePermissionsDenied(int requestCode, List<String> perms);
}
