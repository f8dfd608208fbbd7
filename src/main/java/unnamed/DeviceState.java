/*
 * Holds the state a light belt reports, with one private field and a plain getter and setter for
 * each; DevicePack keeps one as its deviceState. Nothing is validated or derived: setters store
 * values as given and getters return them unchanged. An object that is built but not filled
 * therefore has null strings, ota false and every integer 0.
 */
package unnamed;

/**
 * State a light belt reports over BLE (its state characteristic, model id, version and zigbee MAC).
 * status is its sync state, 1 while syncing.
 */
public class DeviceState {
    /**
     * The three strings stay null until set; nothing here checks their format or length.
     */
    private String modelId;
    private String version;
    private String zigbeeMac;
    private boolean ota;
    private int status;
    /**
     * None of the integer fields has a range check, and an unset one reads 0, which cannot be told
     * apart from a reported 0.
     */
    private int switchState;
    private int timeMinutes;
    private int mode;
    private int tempAdjust;
    private int humidityAdjust;
    private int vol;
    private int lightCtrlMode;
    private int dimmerMode;
    private int settingCount;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getZigbeeMac() {
        return zigbeeMac;
    }

    public void setZigbeeMac(String zigbeeMac) {
        this.zigbeeMac = zigbeeMac;
    }

    public boolean getOta() {
        return ota;
    }

    /**
     * ota is a plain flag with no link to version or status in this class.
     */
    public void setOta(boolean ota) {
        this.ota = ota;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(int timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTempAdjust() {
        return tempAdjust;
    }

    public void setTempAdjust(int tempAdjust) {
        this.tempAdjust = tempAdjust;
    }

    public int getHumidityAdjust() {
        return humidityAdjust;
    }

    public void setHumidityAdjust(int humidityAdjust) {
        this.humidityAdjust = humidityAdjust;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getLightCtrlMode() {
        return lightCtrlMode;
    }

    public void setLightCtrlMode(int lightCtrlMode) {
        this.lightCtrlMode = lightCtrlMode;
    }

    public int getDimmerMode() {
        return dimmerMode;
    }

    public void setDimmerMode(int dimmerMode) {
        this.dimmerMode = dimmerMode;
    }

    public int getSettingCount() {
        return settingCount;
    }

    /**
     * settingCount is stored as given; nothing ties it to the other fields.
     */
    public void setSettingCount(int settingCount) {
        this.settingCount = settingCount;
    }
}
