/*
 * Device of type 1001 that passes authentication without a password check and keeps the last
 * parsed state frame in deviceData. A read of the state characteristic parses the frame and
 * reports through deviceListener. A notification on it only parses, and the manager reports those
 * itself. updateDeviceSettings edits the local copy.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Device type 1001. No scan finds it (BleManager scans for the light belt's service only); it is
 * connected by address with its stored type. It has the light belt's GATT layout and keeps the
 * device state it reports.
 */
class BleDeviceNew(device: BluetoothDevice?, ctx: DeviceContext?) : BleDevice2(device, ctx) {
    /**
     * Null until the first state frame is parsed; updateDeviceSettings does nothing until then.
     */
    var deviceData: DeviceState? = null

    override fun getDeviceType() = 1001

    override fun getServiceUuid(): UUID = BleLightBeltDevice.getDefaultServiceUuid()

    override fun getNotifyCharUuid(): UUID = UUID.fromString("3a6f62d3-3b94-419a-be2b-98ae87c38a82")

    override fun getWriteCharUuid(): UUID = UUID.fromString("76e137ac-b15f-49d7-9c4c-e278e6492ad9")

    override fun getSxCharUuid(): UUID = UUID.fromString("9f52747c-d6d0-4de6-bf4f-6ffda59aed8a")

    override fun getVsCharUuid(): UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

    override fun runConnectTask(device: BleDevice2?, callback: ConnectCallback?) = ConnectTask(device, callback).start()

    /**
     * Reports success at once, so the connect chain goes straight to Authorize and the connect
     * task.
     */
    override fun authenticate(device: BleDevice2?, listener: PasswordCallback) = listener.onResult(true)

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, ch: BluetoothGattCharacteristic?) {
        if (ch == stateCharacteristic) parseInfo()
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt?, ch: BluetoothGattCharacteristic?, status: Int) {
        if (ch == stateCharacteristic) {
            parseInfo()
            deviceListener.onDeviceUpdated(this)
        }
    }

    /** Parses the state frame last seen. */
    fun parseInfo() {
        // A characteristic without a value leaves the earlier state in place.
        stateCharacteristic?.value?.let { deviceData = BleProtocolParser.parseDeviceState(it) }
    }

    fun updateDeviceSettings(isOn: Boolean?, volumeLevel: Int?, lightLevel: Int?, modeId: Int?, colorId: Int?, lightId: Int?, timeLeft: Int?) {
        val ds = deviceData ?: return
        // Null arguments leave their fields unchanged, and true becomes 1, false 0. Nothing is
        // written to the device here.
        if (isOn != null) ds.switchState = if (isOn) 1 else 0
        if (volumeLevel != null) ds.vol = volumeLevel
        if (lightLevel != null) ds.dimmerMode = lightLevel
        if (modeId != null) ds.mode = modeId
        if (lightId != null) ds.lightCtrlMode = lightId
        if (timeLeft != null) ds.timeMinutes = timeLeft
        deviceListener.onDeviceUpdated(this)
    }
}
