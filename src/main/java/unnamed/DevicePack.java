package unnamed;

/**
 * What a light last reported over BLE, stored as JSON in BleDevice's pack column.
 */
public class DevicePack {
    public DeviceState deviceState;

    public LightSettings lightSettings;
}
