/*
 * Holds one device's stored settings next to transient live state, and keeps the two in step. The
 * setters that take a report (setDeviceState, setLightSettings, setRemoteDevice, setDeviceData,
 * setExtraData) also copy values into stored columns, so the order in which reports arrive decides
 * what those columns end up holding. Many accessor pairs are aliases over one field, so a write
 * under one name is read back under the other. updateFrom copies a fixed subset of fields from
 * another instance.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A stored light or sync box: one row of the BleDevice table (41 columns, see BleDeviceDaoImpl).
 * The id is the Room row id; deviceId (from CmdItem) is the session id the BLE manager hands out
 * while the device is connected, and every command goes to it. connectStatus is 1 connected, 2
 * connecting, 3 disconnected. The fields marked @Ignore are live state and are never stored.
 */
@Entity
public class BleDevice extends CmdItem {
    /**
     * A value of 0 counts as unset for an autoGenerate key, so inserting a new record lets Room
     * assign the row id.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    private Integer id = 0;
    private Integer type = 0;
    private int reactType;
    private String version;
    /**
     * Defaults to 3, so a freshly built record reads as disconnected until a link is reported.
     */
    private Integer connectStatus = 3;
    /**
     * Also read and written as signal.
     */
    private int decodeType;
    private int decodeChannel;
    private int decodePower;
    private int decodeSound;
    /**
     * Holds the zigbee join state as well: setLightSettings, setExtraData and setZigbeeState all
     * write it, and getZigbeeState reads it.
     */
    private int decodeConnect;
    /**
     * Also reached through getZigbeeRandom and setZigbeeRandom.
     */
    private int decodeZigbeeRandom;
    private int decodeZigbeeChannel;
    /**
     * Shared by the rate and priority accessors, so setPriority(2) makes getRate() return 2 as
     * well.
     */
    private int decodeRate;
    private int decodeLightness;
    /**
     * Read back through getColorIndex.
     */
    private int decodeColorIndex;
    private int dimmerPositionX;
    private int dimmerPositionY;
    private int dimmerPositionHeight;
    private String name;
    private String macAddress;
    private String uuid;
    private int brightness;
    private Integer colorX;
    private Integer colorY;
    private Integer saturation;
    private Integer powerStatus = 1;
    private float xPosition;
    private float yPosition;
    /**
     * setColorValue writes here too, so a colour value is stored in this column and read back
     * through getTemperature.
     */
    private Integer temperature;
    /**
     * Also read and written through getMode and setMode.
     */
    private int model;
    private String modelId;
    private int deviceType;
    private boolean selected;
    /**
     * May be null; getLightIndex reads null as 0.
     */
    private Integer dimmerId;
    /**
     * Read and written as dimmer, as a bit mask of positions.
     */
    private Integer dimmerPosition = 0;
    private int forceConnected = 1;
    private Integer rgbColor = 0;
    /**
     * Created on first use by setDeviceState or setLightSettings and null before either runs; each
     * of those setters replaces only its own member of it.
     */
    private DevicePack pack;
    /**
     * Also read and written as extraInfo.
     */
    private String zigbeeAddress;
    /**
     * Once setDeviceState sees a report that offers OTA this stays true through later reports;
     * only setOta sets it back.
     */
    private boolean ota;

    @Ignore
    private BleDevice2 remoteDevice;
    @Ignore
    private Object deviceData;
    @Ignore
    private Object extraData;
    @Ignore
    private Object beltInfo;
    // Sync state reported by the box; 1 while it is syncing.
    @Ignore
    private int workMode;
    @Ignore
    private int[] syncColors;
    @Ignore
    private int visibleMode = 1;
    @Ignore
    private int selectMode = 1;
    @Ignore
    private boolean colorful = true;

    public BleDevice() {
    }

    @Ignore
    public BleDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getReactType() {
        return reactType;
    }

    public void setReactType(int reactType) {
        this.reactType = reactType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(Integer connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getDecodeChannel() {
        return decodeChannel;
    }

    public void setDecodeChannel(int decodeChannel) {
        this.decodeChannel = decodeChannel;
    }

    public int getDecodePower() {
        return decodePower;
    }

    public void setDecodePower(int decodePower) {
        this.decodePower = decodePower;
    }

    public int getDecodeSound() {
        return decodeSound;
    }

    public void setDecodeSound(int decodeSound) {
        this.decodeSound = decodeSound;
    }

    public int getDecodeConnect() {
        return decodeConnect;
    }

    public void setDecodeConnect(int decodeConnect) {
        this.decodeConnect = decodeConnect;
    }

    public int getDecodeZigbeeRandom() {
        return decodeZigbeeRandom;
    }

    public void setDecodeZigbeeRandom(int decodeZigbeeRandom) {
        this.decodeZigbeeRandom = decodeZigbeeRandom;
    }

    public int getDecodeZigbeeChannel() {
        return decodeZigbeeChannel;
    }

    public void setDecodeZigbeeChannel(int decodeZigbeeChannel) {
        this.decodeZigbeeChannel = decodeZigbeeChannel;
    }

    public int getDecodeRate() {
        return decodeRate;
    }

    public void setDecodeRate(int decodeRate) {
        this.decodeRate = decodeRate;
    }

    public int getDecodeLightness() {
        return decodeLightness;
    }

    public void setDecodeLightness(int decodeLightness) {
        this.decodeLightness = decodeLightness;
    }

    public int getDecodeColorIndex() {
        return decodeColorIndex;
    }

    public void setDecodeColorIndex(int decodeColorIndex) {
        this.decodeColorIndex = decodeColorIndex;
    }

    public int getDimmerPositionX() {
        return dimmerPositionX;
    }

    public void setDimmerPositionX(int dimmerPositionX) {
        this.dimmerPositionX = dimmerPositionX;
    }

    public int getDimmerPositionY() {
        return dimmerPositionY;
    }

    public void setDimmerPositionY(int dimmerPositionY) {
        this.dimmerPositionY = dimmerPositionY;
    }

    public int getDimmerPositionHeight() {
        return dimmerPositionHeight;
    }

    public void setDimmerPositionHeight(int dimmerPositionHeight) {
        this.dimmerPositionHeight = dimmerPositionHeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public Integer getColorX() {
        return colorX;
    }

    public void setColorX(Integer colorX) {
        this.colorX = colorX;
    }

    public Integer getColorY() {
        return colorY;
    }

    public void setColorY(Integer colorY) {
        this.colorY = colorY;
    }

    public Integer getSaturation() {
        return saturation;
    }

    public void setSaturation(Integer saturation) {
        this.saturation = saturation;
    }

    public Integer getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(Integer powerStatus) {
        this.powerStatus = powerStatus;
    }

    public float getXPosition() {
        return xPosition;
    }

    public void setXPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    public float getYPosition() {
        return yPosition;
    }

    public void setYPosition(float yPosition) {
        this.yPosition = yPosition;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getDimmerId() {
        return dimmerId;
    }

    public void setDimmerId(Integer dimmerId) {
        this.dimmerId = dimmerId;
    }

    public Integer getDimmerPosition() {
        return dimmerPosition;
    }

    public void setDimmerPosition(Integer dimmerPosition) {
        this.dimmerPosition = dimmerPosition;
    }

    public int getForceConnected() {
        return forceConnected;
    }

    public void setForceConnected(int forceConnected) {
        this.forceConnected = forceConnected;
    }

    public Integer getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(Integer rgbColor) {
        this.rgbColor = rgbColor;
    }

    public DevicePack getPack() {
        return pack;
    }

    public void setPack(DevicePack pack) {
        this.pack = pack;
    }

    public String getZigbeeAddress() {
        return zigbeeAddress;
    }

    public void setZigbeeAddress(String zigbeeAddress) {
        this.zigbeeAddress = zigbeeAddress;
    }

    public boolean isOta() {
        return ota;
    }

    public void setOta(boolean ota) {
        this.ota = ota;
    }

    @Override
    public String getAddress() {
        // The CmdItem address is the stored MAC.
        return macAddress;
    }

    @Override
    public boolean isChecked() {
        // CmdItem's checked state is the stored selected column.
        return selected;
    }

    @Override
    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    /**
     * Same field as connectStatus under another name.
     */
    public Integer getConnectState() {
        return connectStatus;
    }

    public void setConnectState(Integer connectState) {
        this.connectStatus = connectState;
    }

    /**
     * Stores the box's reported state in pack; its status becomes the live work mode, the
     * firmware version it reported is kept in version, and once it offers the OTA service ota stays set.
     */
    public void setDeviceState(DeviceState deviceState) {
        // Because the pack is made only when missing, a state report never discards light settings
        // already stored in it, and the reverse holds too.
        if (pack == null) pack = new DevicePack();
        pack.deviceState = deviceState;
        // workMode follows every non-null report, version keeps the last non-null one, and ota
        // only ever turns on; a null deviceState still clears pack.deviceState but changes none of
        // the three.
        if (deviceState != null) workMode = deviceState.getStatus();
        if (deviceState != null && deviceState.getVersion() != null) version = deviceState.getVersion();
        if (deviceState != null && deviceState.getOta()) ota = true;
    }

    /**
     * Stores the light's reported settings in pack, with the zigbee state it reports (2 once it
     * has joined the network).
     */
    public void setLightSettings(LightSettings lightSettings) {
        if (pack == null) pack = new DevicePack();
        pack.lightSettings = lightSettings;
        // A null settings object clears pack.lightSettings yet leaves decodeConnect as it was.
        if (lightSettings != null) decodeConnect = lightSettings.getZigbeeState();
    }

    /** The BLE id of the live connection, as the repository merges it in: deviceId itself. */
    public Integer getConnectedId() {
        return getDeviceId();
    }

    public void setConnectedId(Integer connectedId) {
        setDeviceId(connectedId);
    }

    public BleDevice2 getRemoteDevice() {
        return remoteDevice;
    }

    /** The live device also gives its type, under which the record is stored. */
    public void setRemoteDevice(BleDevice2 remoteDevice) {
        this.remoteDevice = remoteDevice;
        // A null remote device clears the live link but keeps the last deviceType.
        if (remoteDevice != null) deviceType = remoteDevice.getDeviceType();
    }

    public Object getDeviceData() {
        return deviceData;
    }

    /** The live state also gives the model id it reported. */
    public void setDeviceData(Object deviceData) {
        this.deviceData = deviceData;
        // Only a DeviceState with a non-null model id changes modelId; any other object, or null,
        // is stored without touching it.
        if (deviceData instanceof DeviceState && ((DeviceState) deviceData).getModelId() != null) modelId = ((DeviceState) deviceData).getModelId();
    }

    public Object getExtraData() {
        return extraData;
    }

    /** The live light settings also give the zigbee state it reports. */
    public void setExtraData(Object extraData) {
        this.extraData = extraData;
        // The instanceof test fails for null, so clearing the extra data keeps the last zigbee
        // state.
        if (extraData instanceof LightSettings) decodeConnect = ((LightSettings) extraData).getZigbeeState();
    }

    public void setBeltInfo(Object beltInfo) {
        this.beltInfo = beltInfo;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public void setSyncColors(int[] syncColors) {
        this.syncColors = syncColors;
    }

    public int getVisibleMode() {
        return visibleMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isColorful() {
        return colorful;
    }

    // The names the view models use for some of the columns.

    public String getModelCode() {
        return modelId;
    }

    public String getDeviceName() {
        return name;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    /** 2 once the device has joined the box's zigbee network, 1 while it joins. */
    public int getZigbeeState() {
        // Reads decodeConnect, which the light settings setters keep current.
        return decodeConnect;
    }

    public void setZigbeeState(int zigbeeState) {
        this.decodeConnect = zigbeeState;
    }

    public int getZigbeeRandom() {
        return decodeZigbeeRandom;
    }

    public void setZigbeeRandom(int zigbeeRandom) {
        this.decodeZigbeeRandom = zigbeeRandom;
    }

    public int getZigbeeChannel() {
        return decodeZigbeeChannel;
    }

    public void setZigbeeChannel(int zigbeeChannel) {
        this.decodeZigbeeChannel = zigbeeChannel;
    }

    public String getExtraInfo() {
        return zigbeeAddress;
    }

    public void setExtraInfo(String extraInfo) {
        this.zigbeeAddress = extraInfo;
    }

    /** The signal source: 0 off, 1 on. */
    public int getSignal() {
        return decodeChannel;
    }

    public void setSignal(int signal) {
        this.decodeChannel = signal;
    }

    /** The chosen colour group, counted from 1. */
    public int getColorIndex() {
        return decodeColorIndex;
    }

    /** The sync mode: 0 video, 1 music, 2 game. */
    public int getTypeId() {
        // A null type reads as 0, the video mode.
        return type == null ? 0 : type;
    }

    /** The strength, 0 to 3. */
    public int getRate() {
        return decodeRate;
    }

    public void setRate(int rate) {
        this.decodeRate = rate;
    }

    public int getPriority() {
        // Same field as rate; the two names cannot hold different values.
        return decodeRate;
    }

    public void setPriority(int priority) {
        this.decodeRate = priority;
    }

    public int getMode() {
        return model;
    }

    public void setMode(int mode) {
        this.model = mode;
    }

    public void setSwitchState(int switchState) {
        // Stored in decodePower, read back through getDecodePower.
        this.decodePower = switchState;
    }

    public void setColorValue(int colorValue) {
        // Stored in the temperature column, read back through getTemperature.
        this.temperature = colorValue;
    }

    public int getLightIndex() {
        // A null dimmerId reads as 0.
        return dimmerId == null ? 0 : dimmerId;
    }

    /** The dimmer positions the light is on at, one bit each; 0 is off. */
    public Integer getDimmer() {
        return dimmerPosition;
    }

    public void setDimmer(Integer dimmer) {
        this.dimmerPosition = dimmer;
    }

    /** Takes over the state a light's copy on the position screen changes. */
    public void updateFrom(BleDevice o) {
        // Takes over only the live id, link state, selection, dimmer bits, position and colour
        // fields; name, model, type and the decode settings stay as they were. A null o throws
        // NullPointerException here.
        setDeviceId(o.getDeviceId());
        connectStatus = o.connectStatus;
        selected = o.selected;
        dimmerPosition = o.dimmerPosition;
        colorX = o.colorX;
        colorY = o.colorY;
        dimmerPositionX = o.dimmerPositionX;
        dimmerPositionY = o.dimmerPositionY;
        dimmerPositionHeight = o.dimmerPositionHeight;
        rgbColor = o.rgbColor;
        // A plain reference copy, so both records share one beltInfo object afterwards.
        beltInfo = o.beltInfo;
    }
}
