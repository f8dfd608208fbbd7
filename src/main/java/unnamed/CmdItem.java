package unnamed;

/**
 * A target of BLE commands: a stored light (BleDevice) or a group of lights. Commands go to
 * getDeviceId(), the session id the BLE manager hands out on connection.
 */
public abstract class CmdItem {
    private Integer deviceId;

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public abstract String getAddress();

    public abstract int getDeviceType();

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);
}
