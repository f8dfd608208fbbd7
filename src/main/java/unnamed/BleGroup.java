package unnamed;

/**
 * A group of lights as one command target, with the colour it shows.
 */
public class BleGroup extends CmdItem {
    private String address;
    private int deviceType;
    private boolean checked;
    private int currentColor;
    private int[] syncColors;

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /** Whether the group shows this colour. */
    public boolean matches(int color) {
        return currentColor == color;
    }

    public void setSyncColors(int[] syncColors) {
        this.syncColors = syncColors;
    }
}
