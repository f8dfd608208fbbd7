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

    public abstract String getModelId();

    public abstract Integer getType();

    public abstract Integer getRgbColor();

    public abstract float getXPosition();

    public abstract float getYPosition();

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract void setSyncColors(int[] syncColors);

    /**
     * The colour the item shows (0 when unset); on the colour wheel, items of one colour form one
     * group.
     */
    public int getCurrentColor() {
        return getRgbColor() == null ? 0 : getRgbColor();
    }

    public boolean matches(int color) {
        return getCurrentColor() == color;
    }
}
