package unnamed;

/**
 * Told by a ConnectTask when every step after the link is up has run.
 */
public interface ConnectCallback {
    void onSuccess(BleDevice2 device);
}
