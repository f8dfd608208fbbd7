/*
 * Plain holder for one light's reported settings: ten int fields, each with a getter and a setter.
 * Nothing is checked, so any int is stored as given, and a new instance reads 0 everywhere.
 */
package unnamed;

/**
 * Light settings a light belt reports over BLE (its dimmer characteristic). zigbeeState is 2 once
 * the light has joined the box's zigbee network.
 */
public class LightSettings {
    /**
     * brightness, vol and the colour channels red, green, blue, cw and ww hold whatever the caller
     * passes; no range is enforced here.
     */
    private int brightness;
    private int vol;
    private int red;
    private int green;
    private int blue;
    private int cw;
    private int ww;
    private int mode;
    private int flash;
    /**
     * Starts at 0, which is not 2, so a fresh instance reads as not yet joined until
     * setZigbeeState is called.
     */
    private int zigbeeState;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getCw() {
        return cw;
    }

    public void setCw(int cw) {
        this.cw = cw;
    }

    public int getWw() {
        return ww;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getZigbeeState() {
        return zigbeeState;
    }

    public void setZigbeeState(int zigbeeState) {
        this.zigbeeState = zigbeeState;
    }
}
