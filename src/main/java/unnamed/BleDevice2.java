/*
 * Keeps one BLE peripheral's GATT link and runs its GATT operations one at a time. connect() opens
 * the link, and the callback then moves through connection, the MTU request and service discovery
 * to onServicesFound. onServicesFound resolves the characteristics and queues the notification
 * enables and the authenticate step. read, write and enableNotification wrap GATT calls as Op
 * values in the ops queue. The busy flag, guarded by the ops lock, is cleared by the callback's
 * answer handlers. The callback ignores answers from any link other than the one held in gatt, and
 * close() reports each lost link to the manager.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * One BLE peripheral and its GATT link. Subclasses name the service and characteristics and parse
 * what the device sends. The link runs its connect chain itself: connect, MTU, service discovery,
 * notifications on, authenticate, then the connect task; the manager hears of each step through
 * DeviceContext. GATT operations (reads, writes, descriptor writes) go through one queue per
 * device, one in flight at a time, the next starting when the previous one is answered.
 */
public abstract class BleDevice2 {
    /** Model Number String and System ID (the zigbee MAC) of the Device Information service. */
    public static final UUID MODEL_ID_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID ZIGBEE_MAC_UUID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
    /**
     * Client Characteristic Configuration descriptor; writing the enable value to it makes the
     * peripheral send notifications.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface DeviceListener {
        void onDeviceUpdated(BleDevice2 device);

        void onDeviceInfoReady(BleDevice2 device);
    }

    public interface OnCharacteristicWriteListener {
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    public interface OnConnectListener {
        void onConnected(BleDevice2 device, Integer deviceId);

        void onConnectFail(BleDevice2 device, Integer status);
    }

    /**
     * An Op whose run returns true must be answered by a callback that calls done(), or busy stays
     * set and later ops wait.
     */
    interface Op {
        /** Starts the operation; false when nothing was started, so no answer will come. */
        boolean run(BluetoothGatt gatt);
    }

    public final BluetoothDevice device;
    public String address;
    public String name;
    /** The BLE id the manager gave this device; callers read it under both names. */
    public int id = -1;
    public int deviceId = -1;
    /**
     * Volatile because the GATT callback thread writes it while other threads read it through
     * getConnectState.
     */
    public volatile ConnectState state = ConnectState.Disconnect;
    /**
     * Null while no link is open; the manager connects only then, and close() nulls it so a second
     * close does nothing.
     */
    public volatile BluetoothGatt gatt;
    public DeviceContext ctx;
    /** The notify characteristic carries dimmer data, the sx characteristic the device state. */
    public BluetoothGattCharacteristic dimmerCharacteristic, stateCharacteristic, writeCharacteristic;
    public BluetoothGattCharacteristic modelIdCharacteristic, versionCharacteristic, zigbeeMacCharacteristic;
    public BluetoothGattCharacteristic otaControlCharacteristic, otaDataCharacteristic;
    public DeviceListener deviceListener;
    public OnCharacteristicWriteListener characteristicWriteListener;
    public OnConnectListener connectListener;

    /**
     * Pending operations; busy is true from an op's start until its answer, and both change only
     * under the ops lock.
     */
    private final ArrayDeque<Op> ops = new ArrayDeque<>();
    private boolean busy;

    public BleDevice2(BluetoothDevice device, DeviceContext ctx) {
        this.device = device;
        this.ctx = ctx;
        if (device != null) {
            address = device.getAddress();
            name = device.getName();
        }
    }

    public abstract int getDeviceType();

    public abstract UUID getServiceUuid();

    public abstract UUID getNotifyCharUuid();

    public abstract UUID getWriteCharUuid();

    public abstract UUID getSxCharUuid();

    public abstract UUID getVsCharUuid();

    public abstract void runConnectTask(BleDevice2 device, ConnectCallback callback);

    public abstract void authenticate(BleDevice2 device, PasswordCallback listener);

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public ConnectState getConnectState() {
        return state;
    }

    /**
     * Opens a new GATT link to the device; the BLE id stays the same. Called from any thread: the
     * link's first answer waits until gatt holds it.
     */
    public void connect() {
        setState(ConnectState.Connecting);
        // onConnectionStateChange locks this same callback object, so an answer arriving before
        // connectGatt returns waits here and then finds gatt set, instead of being dropped as a
        // stale link.
        synchronized (callback) {
            gatt = device.connectGatt(ctx.context, false, callback, BluetoothDevice.TRANSPORT_LE);
        }
    }

    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            g.disconnect();
            // Closes at once rather than waiting for the disconnect answer; with gatt nulled, that
            // later answer fails the g != gatt check and is ignored.
            close(0);
        }
    }

    /** Closes the link once; the state becomes ConnectFail when it never got up or failed. */
    void close(int status) {
        BluetoothGatt g = gatt;
        if (g == null) return;
        gatt = null;
        synchronized (ops) {
            // Queued ops will never be answered, so busy is reset as well and the next link starts
            // with an empty queue.
            ops.clear();
            busy = false;
        }
        g.close();
        // Worked cases: status 0 on a Connected link gives Disconnect, status 0 while still
        // Connecting gives ConnectFail, and any non-success status gives ConnectFail. The state is
        // set directly because linkLost already posts an update.
        state = status != BluetoothGatt.GATT_SUCCESS || state == ConnectState.Connecting ? ConnectState.ConnectFail : ConnectState.Disconnect;
        ctx.manager.linkLost(this, status);
    }

    void setState(ConnectState s) {
        state = s;
        ctx.manager.stateChanged(this);
    }

    /** Reads what the device reports about itself; each answer goes to onCharacteristicRead. */
    void readInfo() {
        read(stateCharacteristic);
        read(modelIdCharacteristic);
        read(dimmerCharacteristic);
        read(versionCharacteristic);
        read(zigbeeMacCharacteristic);
    }

    void read(BluetoothGattCharacteristic ch) {
        // Absent characteristics are skipped, so readInfo queues only the reads that discovery
        // found.
        if (ch != null) enqueue(g -> g.readCharacteristic(ch));
    }

    void write(byte[] data, int writeType) {
        enqueue(g -> {
            // The characteristic is looked up and filled when the op runs, not when it is queued,
            // so each frame is set on the shared characteristic just before its own write.
            BluetoothGattCharacteristic ch = writeCharacteristic;
            if (ch == null) return false;
            ch.setWriteType(writeType);
            ch.setValue(data);
            return g.writeCharacteristic(ch);
        });
    }

    void enqueue(Op op) {
        synchronized (ops) {
            ops.add(op);
        }
        next();
    }

    private void next() {
        Op op;
        synchronized (ops) {
            if (busy || (op = ops.poll()) == null) return;
            busy = true;
        }
        BluetoothGatt g = gatt;
        // With no link, or an op that started nothing, no answer will come, so done() moves on at
        // once, until an op starts or the queue is empty.
        if (g == null || !op.run(g)) done();
    }

    private void done() {
        synchronized (ops) {
            busy = false;
        }
        next();
    }

    private void enableNotification(BluetoothGattCharacteristic ch) {
        enqueue(g -> {
            BluetoothGattDescriptor d = ch == null ? null : ch.getDescriptor(CCCD_UUID);
            // Notification needs both the local enable and the CCCD write to the peripheral; if
            // either fails, nothing counts as started.
            if (d == null || !g.setCharacteristicNotification(ch, true)) return false;
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return g.writeDescriptor(d);
        });
    }

    /**
     * Returns the first match across every discovered service, for characteristics kept outside
     * the device's own service.
     */
    private static BluetoothGattCharacteristic find(BluetoothGatt g, UUID uuid) {
        for (BluetoothGattService s : g.getServices()) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(uuid);
            if (ch != null) return ch;
        }
        return null;
    }

    private void onServicesFound(BluetoothGatt g) {
        BluetoothGattService s = g.getService(getServiceUuid());
        dimmerCharacteristic = s.getCharacteristic(getNotifyCharUuid());
        writeCharacteristic = s.getCharacteristic(getWriteCharUuid());
        stateCharacteristic = s.getCharacteristic(getSxCharUuid());
        versionCharacteristic = find(g, getVsCharUuid());
        modelIdCharacteristic = find(g, MODEL_ID_UUID);
        zigbeeMacCharacteristic = find(g, ZIGBEE_MAC_UUID);
        // Without the OTA service, both OTA characteristics stay null.
        BluetoothGattService ota = g.getService(OtaUuids.INSTANCE.getServiceUuid());
        otaControlCharacteristic = ota == null ? null : ota.getCharacteristic(OtaUuids.INSTANCE.getControlUuid());
        otaDataCharacteristic = ota == null ? null : ota.getCharacteristic(OtaUuids.INSTANCE.getDataUuid());
        enableNotification(dimmerCharacteristic);
        enableNotification(stateCharacteristic);
        // This op runs only after both descriptor writes are answered, so notifications are on
        // before authentication. It returns false so the queue keeps moving. A failed password
        // disconnects; success sets Authorize and hands manager.connected to the connect task.
        enqueue(ignored -> {
            setState(ConnectState.Enable);
            authenticate(this, ok -> {
                if (!ok) {
                    disconnect();
                    return;
                }
                setState(ConnectState.Authorize);
                runConnectTask(this, ctx.manager::connected);
            });
            return false;
        });
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (this) {
                if (g != gatt) return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                setState(ConnectState.Connected);
                // Asks for a 247-byte MTU; if that request cannot start, discovery starts here,
                // otherwise onMtuChanged starts it.
                if (!g.requestMtu(247)) g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                close(status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // BleConfig.mtu is shared by every device and keeps its old value on failure;
            // discovery goes ahead either way.
            if (status == BluetoothGatt.GATT_SUCCESS) BleConfig.mtu = mtu;
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery disconnects, which closes with status 0; the state is Connected
            // by then, so it ends as Disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) onServicesFound(g);
            else disconnect();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            done();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            // The overload that passes the value separately copies it into the characteristic, so
            // the handlers below can read it with getValue().
            ch.setValue(value);
            onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            // The subclass parses the answer before done() starts the next op.
            BleDevice2.this.onCharacteristicRead(g, ch, status);
            done();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            OnCharacteristicWriteListener l = characteristicWriteListener;
            if (l != null) l.onCharacteristicWrite(g, ch, status);
            // Only write() puts ops on writeCharacteristic, so only those writes advance the queue
            // and reach the manager; the listener hears every write.
            if (ch == writeCharacteristic) {
                ctx.manager.sent(BleDevice2.this, ch, status);
                done();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            ch.setValue(value);
            onCharacteristicChanged(g, ch);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            // The subclass parses first, then the manager copies the value into a BleMessage.
            BleDevice2.this.onCharacteristicChanged(g, ch);
            ctx.manager.received(BleDevice2.this, ch);
        }
    };
}
