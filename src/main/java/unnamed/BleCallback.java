package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Listener of BleManager, called on the main thread. Every method has an empty default so a
 * listener overrides only what it needs. The first group is what BleManager reports; the rest
 * are hooks that listeners declare and nothing reports.
 */
public interface BleCallback {
    /** A scan found a device of a known type; each address is reported once per scan. */
    default void onAddScanDevice(BluetoothDevice device) {}

    /** The manager took a device on and gave it its BLE id. */
    default void onAddNewDevice(BleDevice2 device) {}

    /** The device was unbound and left the manager. */
    default void onRemoveDevice(BleDevice2 device) {}

    /** The scan ended: 1 stopped by the app, 3 failed, 4 its time ran out. */
    default void onScanOver(int code) {}

    /** The device's link state or stored data changed. */
    default void onUpdateDeviceInfo(BleDevice2 device) {}

    /** The device sent a notification. */
    default void onUpdateDeviceState(BleDevice2 device) {}

    /** The device's model id is known; once per connection. */
    default void onModelIDInfo(BleDevice2 device) {}

    /** The link is ready (result = the BLE id) or lost (result = 0). */
    default void onConnectDevice(BleDevice2 device, int result) {}

    default void onStateChanged(int state) {}

    default void onBluetoothDeviceFound(BluetoothDevice device) {}

    default void onRssiChanged(BleDevice2 device, int rssi) {}

    default void onDeviceConnected(BleDevice2 device) {}

    default void onDeviceDisconnected(BleDevice2 device) {}

    default void onScanResult(BleDevice device) {}

    default void onDeviceScanned(CmdItem item) {}

    default void onDeviceScanned(ScannedDevice device) {}

    default void onDeviceFound(BluetoothDevice device) {}

    default void onNotification(BleNotification notification) {}

    default void onDeviceReady(BleDevice2 device) {}

    default void onDeviceChanged(BleDevice2 device) {}

    default void onDeviceConnecting(BleDevice2 device) {}

    default void onDeviceError(int errorCode) {}
}
