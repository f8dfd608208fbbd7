package unnamed;

/**
 * Result of BleDevice2.authenticate: true lets the connect chain go on.
 */
public interface PasswordCallback {
    void onResult(boolean ok);
}
