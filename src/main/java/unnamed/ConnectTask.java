package unnamed;

/**
 * The steps after authentication: reads state, model id, dimmer, version and zigbee MAC one at a
 * time through the device's operation queue, then reports success once the last read is answered.
 */
public class ConnectTask {
    private final BleDevice2 device;
    private final ConnectCallback callback;

    public ConnectTask(BleDevice2 device, ConnectCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    public void start() {
        device.readInfo();
        device.enqueue(g -> {
            callback.onSuccess(device);
            return false;
        });
    }
}
