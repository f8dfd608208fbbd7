package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The BLE engine: scans for the service UUIDs of getDeviceTypeUuids(), takes devices on under a
 * BLE id (1, 2, ...), runs their links and sends them frames. A device stays in the maps (by id in
 * getDevices(), by address in connectedIdMap and connectedDeviceMap) across disconnects until it
 * is unbound or deleted. Every on* report runs on the main looper.
 */
public abstract class BleManagerBase {
    /** Address to BLE id and address to device, for every device the manager holds. */
    public final Map<String, Integer> connectedIdMap = new ConcurrentHashMap<>();
    public final Map<String, BleDevice2> connectedDeviceMap = new ConcurrentHashMap<>();
    /** Addresses whose link is down, until they connect again. */
    public final Set<String> offlineDeviceIds = ConcurrentHashMap.newKeySet();

    private final Map<Integer, BleDevice2> devices = new ConcurrentHashMap<>();
    /** Address to device type of what the last scan found. */
    private final Map<String, Integer> scanned = new ConcurrentHashMap<>();
    private final Set<BleDevice2> infoReported = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicBoolean scanning = new AtomicBoolean();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = () -> stopScan(4);
    private Context context;
    private String selectedAddress;

    protected abstract HashMap<Integer, UUID> getDeviceTypeUuids();

    /** Null for a type the app does not drive. */
    protected abstract BleDevice2 createDevice(BluetoothDevice device, int type);

    protected void onAddScanDevice(BluetoothDevice device) {}

    protected void onAddNewDevice(BleDevice2 device) {}

    protected void onRemoveDevice(BleDevice2 device) {}

    protected void onScanOver(int code) {}

    protected void onUpdateDeviceInfo(BleDevice2 device) {}

    protected void onUpdateDeviceState(BleDevice2 device) {}

    protected void onModelIDInfo(BleDevice2 device) {}

    protected void onConnectDevice(BleDevice2 device, int result) {}

    protected void onDeviceSendResult(String address) {}

    protected void onReceiveMessage(BleMessage message) {}

    protected void onSendMessage(BleMessage message) {}

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Scans for ScanConfig.scanDuration seconds, then reports onScanOver(4); nothing with Bluetooth off. */
    public void startScan() {
        if (!isBluetoothEnabled()) return;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        List<ScanFilter> filters = new ArrayList<>();
        for (UUID uuid : getDeviceTypeUuids().values()) {
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        }
        if (scanning.getAndSet(true)) scanner.stopScan(scanCallback);
        scanned.clear();
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, ScanConfig.scanDuration * 1000L);
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
    }

    /** Ends a running scan and reports the code: 1 stopped by the app, 4 time ran out. */
    public void stopScan(int code) {
        if (!scanning.compareAndSet(true, false)) return;
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = isBluetoothEnabled() ? BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() : null;
        if (scanner != null) scanner.stopScan(scanCallback);
        post(() -> onScanOver(code));
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
            if (uuids == null) return;
            for (Map.Entry<Integer, UUID> type : getDeviceTypeUuids().entrySet()) {
                if (uuids.contains(new ParcelUuid(type.getValue()))
                        && scanned.putIfAbsent(result.getDevice().getAddress(), type.getKey()) == null) {
                    post(() -> onAddScanDevice(result.getDevice()));
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (scanning.compareAndSet(true, false)) {
                handler.removeCallbacks(scanTimeout);
                post(() -> onScanOver(3));
            }
        }
    };

    public void pairDevice(BluetoothDevice device) {
        connectDevice(device.getAddress());
    }

    public void connectDevice(BluetoothDevice device) {
        connectDevice(device.getAddress());
    }

    /** The type is the one the last scan saw, else the first scanned type. */
    public void connectDevice(String address) {
        Integer type = scanned.get(address);
        connectDevice(address, type != null ? type : getDeviceTypeUuids().keySet().iterator().next());
    }

    /** Parallel lists of addresses and device types. */
    public void connectDevices(List<String> addresses, List<Integer> types) {
        for (int i = 0; i < addresses.size(); i++) connectDevice(addresses.get(i), types.get(i));
    }

    public void connect(List<String> addresses, List<Integer> types) {
        connectDevices(addresses, types);
    }

    public void reconnectDevices(List<String> addresses, List<Integer> types) {
        connectDevices(addresses, types);
    }

    public void deleteDevices(List<String> addresses, List<Integer> types) {
        connectDevices(addresses, types);
    }

    /** Takes the device on (a new BLE id) unless held, and opens its link unless open. */
    private synchronized void connectDevice(String address, int type) {
        BleDevice2 device = connectedDeviceMap.get(address);
        if (device == null) {
            BleDevice2 d = createDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), type);
            if (d == null) return;
            d.id = d.deviceId = nextId.getAndIncrement();
            d.ctx = new DeviceContext(context, this);
            d.deviceListener = deviceListener;
            devices.put(d.deviceId, d);
            connectedIdMap.put(address, d.deviceId);
            connectedDeviceMap.put(address, d);
            post(() -> onAddNewDevice(d));
            device = d;
        }
        if (device.gatt == null) device.connect();
    }

    /** Drops the link; the device stays held and can connect again. */
    public void disconnect(int deviceId) {
        BleDevice2 d = devices.get(deviceId);
        if (d != null) d.disconnect();
    }

    public void disconnect(String address) {
        BleDevice2 d = connectedDeviceMap.get(address);
        if (d != null) d.disconnect();
    }

    public void disconnectAll() {
        for (BleDevice2 d : devices.values()) d.disconnect();
    }

    public void onEnterBackground() {
        stopScan(1);
        disconnectAll();
    }

    /** Disconnects the device and lets it go from every map; nothing without an id (a device not held). */
    public void deleteDevice(Integer deviceId) {
        BleDevice2 d = deviceId == null ? null : devices.get(deviceId);
        if (d == null) return;
        d.disconnect();
        devices.remove(deviceId);
        connectedIdMap.remove(d.address);
        connectedDeviceMap.remove(d.address);
        offlineDeviceIds.remove(d.address);
        post(() -> onRemoveDevice(d));
    }

    public void unbindDevice(String address) {
        Integer id = connectedIdMap.get(address);
        if (id != null) deleteDevice(id);
    }

    public void removeDevice(String address) {
        unbindDevice(address);
    }

    public void resetConnection(String address) {
        unbindDevice(address);
    }

    /** Reads the device's state, model id, dimmer, version and zigbee MAC again. */
    public void requestDeviceInfo(int deviceId) {
        BleDevice2 d = devices.get(deviceId);
        if (d != null) d.readInfo();
    }

    public void setSelectedDevice(String address) {
        selectedAddress = address;
    }

    /** ConnectState.code of the device; 0 for an unknown id, or none (a device let go meanwhile). */
    public int getConnectState(Integer deviceId) {
        BleDevice2 d = deviceId == null ? null : devices.get(deviceId);
        return d == null ? 0 : d.state.code;
    }

    public Map<Integer, BleDevice2> getDevices() {
        return devices;
    }

    public Map<String, Integer> getDeviceIdMap() {
        return connectedIdMap;
    }

    public Map<String, Integer> getDeviceMap() {
        return connectedIdMap;
    }

    public Map<String, Integer> getDeviceIndexMap() {
        return connectedIdMap;
    }

    /** Writes without response; dropped for an unknown id or a device without a link. */
    public void sendCmd(byte[] data, int deviceId) {
        BleDevice2 d = devices.get(deviceId);
        if (d != null) d.write(data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /** Writes with response; dropped like sendCmd. */
    public void sendConfigCmd(byte[] data, int deviceId) {
        BleDevice2 d = devices.get(deviceId);
        if (d != null) d.write(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private final BleDevice2.DeviceListener deviceListener = new BleDevice2.DeviceListener() {
        @Override
        public void onDeviceUpdated(BleDevice2 device) {
            post(() -> onUpdateDeviceInfo(device));
        }

        @Override
        public void onDeviceInfoReady(BleDevice2 device) {
            if (infoReported.add(device)) post(() -> onModelIDInfo(device));
        }
    };

    void stateChanged(BleDevice2 d) {
        post(() -> onUpdateDeviceInfo(d));
    }

    void connected(BleDevice2 d) {
        offlineDeviceIds.remove(d.address);
        d.setState(ConnectState.Active);
        post(() -> {
            onConnectDevice(d, d.deviceId);
            if (d.connectListener != null) d.connectListener.onConnected(d, d.deviceId);
        });
    }

    void linkLost(BleDevice2 d, int status) {
        offlineDeviceIds.add(d.address);
        infoReported.remove(d);
        post(() -> {
            onConnectDevice(d, 0);
            onUpdateDeviceInfo(d);
            if (d.connectListener != null) d.connectListener.onConnectFail(d, status);
        });
    }

    void received(BleDevice2 d, BluetoothGattCharacteristic ch) {
        BleMessage message = new BleMessage(d.deviceId, d.address, ch.getValue(), ch.getUuid());
        post(() -> {
            onReceiveMessage(message);
            onUpdateDeviceState(d);
        });
    }

    void sent(BleDevice2 d, BluetoothGattCharacteristic ch, int status) {
        BleMessage message = new BleMessage(d.deviceId, d.address, ch.getValue(), ch.getUuid());
        post(() -> {
            onSendMessage(message);
            if (status == BluetoothGatt.GATT_SUCCESS) onDeviceSendResult(d.address);
        });
    }
}
