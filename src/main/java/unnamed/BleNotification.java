package unnamed;

/**
 * A notification as BleCallback.onNotification names it; nothing reports one.
 */
public class BleNotification {
}
