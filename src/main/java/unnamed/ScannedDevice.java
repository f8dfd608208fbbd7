package unnamed;

/**
 * A scan hit as BleCallback.onDeviceScanned names it; nothing reports one.
 */
public class ScannedDevice {
}
