package unnamed;

import android.content.Context;

/**
 * What a BleDevice2 needs from its owner: the application context to open the GATT link with and
 * the manager that receives its events. BleManagerBase fills it in when it takes a device on.
 */
public class DeviceContext {
    public final Context context;
    public final BleManagerBase manager;

    public DeviceContext(Context context, BleManagerBase manager) {
        this.context = context;
        this.manager = manager;
    }
}
