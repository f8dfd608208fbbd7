package unnamed;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
import static android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the sync box / light belt, a BLE peripheral, under Robolectric's Bluetooth shadows.
 * install() switches Bluetooth on and puts the box in range: it advertises the light belt service
 * and its name, and every GATT link the app opens to it offers the belt service (notify, write and
 * sx characteristics), the Device Information service (model id, firmware version, zigbee MAC)
 * and the OTA service. It talks in the frame format of BleProtocolParser: reads of the notify and
 * sx characteristics answer its light settings and state as they are now; it keeps every command
 * written to it in frames, applies it to its light settings or state as the table there says, and
 * then notifies both reports. What is written to the OTA data point is kept in firmware, every
 * write to the OTA service in otaWrites. While it does not answer, a write gets no answer and the
 * link ends in a timeout.
 */
public class SyncBoxStandIn {
    private static final UUID SERVICE = UUID.fromString("bae55b96-7d19-458d-970c-50613d801bc9");
    private static final UUID NOTIFY = UUID.fromString("3a6f62d3-3b94-419a-be2b-98ae87c38a82");
    private static final UUID WRITE = UUID.fromString("76e137ac-b15f-49d7-9c4c-e278e6492ad9");
    private static final UUID SX = UUID.fromString("9f52747c-d6d0-4de6-bf4f-6ffda59aed8a");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /** The status of a link whose peer stopped answering (the supervision timeout). */
    private static final int GATT_CONN_TIMEOUT = 8;

    public final String address;
    public final String modelId;
    public String version = "1.0.0";
    public final byte[] zigbeeMac = {0x00, 0x12, 0x4B, 0x00, 0x1C, 0x2D, 0x3E, 0x4F};
    /** Its light-settings report and its state report, laid out as BleProtocolParser says. */
    public final byte[] settings = {100, 0, 0, 1, 0, 0, 0, 0, 1, 0};
    public final byte[] state = {1, 30, 0, 0, 0, 0, 5, 0, 0, 0, 2};
    public int zigbeeRandom;
    public int zigbeeChannel;
    /** Every command frame it was sent, in order. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public final List<byte[]> otaWrites = new CopyOnWriteArrayList<>();
    public volatile boolean answering = true;
    private final ScanResult advertisement;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCharacteristic sx;

    private SyncBoxStandIn(BluetoothDevice device, String name, String modelId) {
        this.address = device.getAddress();
        this.modelId = modelId;
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData(name)), -50, 0);
    }

    /** Switches Bluetooth on and puts a box with this address, name and model id in range. */
    public static SyncBoxStandIn install(String address, String name, String modelId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        SyncBoxStandIn box = new SyncBoxStandIn(device, name, modelId);
        shadowOf(device).setGattConnectionInterceptor(box::attach);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(box.advertisement);
        return box;
    }

    /** Advertises again: every running scan hears it once more. */
    public void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /** Flags, the complete list of 128-bit service UUIDs (little-endian) and the complete name. */
    private static byte[] advertisingData(String name) {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer b = ByteBuffer.allocate(23 + n.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        b.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        b.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
        return b.array();
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
        if ((properties & PROPERTY_NOTIFY) != 0) {
            ch.addDescriptor(new BluetoothGattDescriptor(BleDevice2.CCCD_UUID, PERMISSION_WRITE));
        }
        ch.setValue(value);
        service.addCharacteristic(ch);
        return ch;
    }

    /** A new GATT link: offers the services, hears the writes, and connects. */
    private void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService belt = new BluetoothGattService(SERVICE, SERVICE_TYPE_PRIMARY);
        notify = add(belt, NOTIFY, PROPERTY_READ | PROPERTY_NOTIFY, settings.clone());
        add(belt, WRITE, PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE, null);
        sx = add(belt, SX, PROPERTY_READ | PROPERTY_NOTIFY, state.clone());
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, SERVICE_TYPE_PRIMARY);
        add(info, BleDevice2.MODEL_ID_UUID, PROPERTY_READ, modelId.getBytes(StandardCharsets.US_ASCII));
        add(info, VERSION, PROPERTY_READ, version.getBytes(StandardCharsets.US_ASCII));
        add(info, BleDevice2.ZIGBEE_MAC_UUID, PROPERTY_READ, zigbeeMac);
        BluetoothGattService ota = new BluetoothGattService(OtaUuids.INSTANCE.getServiceUuid(), SERVICE_TYPE_PRIMARY);
        add(ota, OtaUuids.INSTANCE.getControlUuid(), PROPERTY_WRITE, null);
        add(ota, OtaUuids.INSTANCE.getDataUuid(), PROPERTY_WRITE_NO_RESPONSE, null);
        shadow.addDiscoverableService(belt);
        shadow.addDiscoverableService(info);
        shadow.addDiscoverableService(ota);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(sx);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
                byte[] now = ch == notify ? settings.clone() : ch == sx ? state.clone() : value;
                ch.setValue(now);
                app.onCharacteristicRead(g, ch, now, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                if (!answering) {
                    app.onConnectionStateChange(g, GATT_CONN_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED);
                    return;
                }
                received(g, app, ch);
                app.onCharacteristicWrite(g, ch, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    private void received(BluetoothGatt g, BluetoothGattCallback app, BluetoothGattCharacteristic ch) {
        byte[] f = ch.getValue().clone();
        if (ch.getService().getUuid().equals(OtaUuids.INSTANCE.getServiceUuid())) otaWrites.add(f);
        if (ch.getUuid().equals(OtaUuids.INSTANCE.getDataUuid())) firmware.write(f, 0, f.length);
        if (!ch.getUuid().equals(WRITE)) return;
        frames.add(f);
        switch (f[0]) {
            case BleProtocolParser.PARAMS:
                state[8] = f[1];
                state[3] = f[2];
                break;
            case BleProtocolParser.VALUE:
                settings[2] = f[1];
                break;
            case BleProtocolParser.ARRAY:
                settings[8] = f[2];
                break;
            case BleProtocolParser.BYTE:
                settings[6] = f[1];
                break;
            case BleProtocolParser.PAIR:
                zigbeeRandom = (f[1] & 0xFF) | (f[2] & 0xFF) << 8;
                zigbeeChannel = f[3];
                settings[9] = 2;
                break;
            case BleProtocolParser.ID:
                settings[1] = f[1];
                break;
            case BleProtocolParser.TYPE:
                settings[0] = f[1];
                break;
            case BleProtocolParser.FLAG:
                settings[3] = f[1];
                break;
            case BleProtocolParser.COLOR:
                settings[4] = f[1];
                break;
            case BleProtocolParser.MODE:
                settings[7] = f[1];
                break;
        }
        app.onCharacteristicChanged(g, notify, settings.clone());
        app.onCharacteristicChanged(g, sx, state.clone());
    }
}
