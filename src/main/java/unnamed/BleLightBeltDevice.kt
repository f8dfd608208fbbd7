/*
 * Drives one kind of BLE light belt. It gives the base BleDevice2 the service and characteristic
 * UUIDs it needs to connect, then turns characteristic reads and notifications into a DeviceState
 * and a LightSettings held in memory. Reads of the model id, dimmer, state, version and zigbee mac
 * each pass through a handle method. Most of these copy both objects onto the stored record
 * through updateDevice and then tell deviceListener. The state object is the anchor: the version,
 * zigbee mac and model id reach it only after a state frame has been read, and light settings
 * parsing depends on the model id seen so far.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.renvitec.baselib.repository.BleDeviceRepository
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

class BleLightBeltDevice(device: BluetoothDevice?, ctx: DeviceContext?) : BleDevice2(device, ctx) {

    private val notifyCharUuid = UUID.fromString("3a6f62d3-3b94-419a-be2b-98ae87c38a82")
    private val writeCharUuid = UUID.fromString("76e137ac-b15f-49d7-9c4c-e278e6492ad9")
    private val sxCharUuid = UUID.fromString("9f52747c-d6d0-4de6-bf4f-6ffda59aed8a")
    private val vsCharUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
    /**
     * Null until the model id characteristic is read. While it is null, dimmer frames are parsed
     * by their length alone.
     */
    private var modelId: String? = null
    /**
     * Created only from a state frame. The version, zigbee mac and applyDeviceSettings paths do
     * nothing while it is null.
     */
    private var deviceState: DeviceState? = null
    private var lightSettings: LightSettings? = null



    override fun getDeviceType(): Int {
        return 1002
    }

    override fun getServiceUuid(): UUID {
        return getDefaultServiceUuid()
    }

    override fun getNotifyCharUuid(): UUID {
        return notifyCharUuid
    }

    override fun getWriteCharUuid(): UUID {
        return writeCharUuid
    }

    override fun getSxCharUuid(): UUID {
        return sxCharUuid
    }

    override fun getVsCharUuid(): UUID {
        return vsCharUuid
    }

    override fun runConnectTask(device: BleDevice2?, callback: ConnectCallback?) {
        val task = ConnectTask(device, callback)
        task.start()
    }

    override fun authenticate(device: BleDevice2?, listener: PasswordCallback) {
        verifyPassword(listener)
    }

    /**
     * 密码验证
     */
    fun verifyPassword(listener: PasswordCallback) {
        Logger.d("BleLightBeltDevice", "密码验证")
        listener.onResult(true)
    }

    /**
     * Notifications only refresh the in-memory fields: they do not copy the bytes, persist
     * anything or call the listener. Characteristics are matched here by object identity, whereas
     * reads match on UUID text.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, ch: BluetoothGattCharacteristic?) {
        if (ch != null) {
            val value = ch.value
            if (value != null) {
                if (ch == dimmerCharacteristic) {
                    Logger.d("BleLightBeltDevice", "dimmer: " + value)
                    val id = modelId
                    // Uses the full parser when the model id marks an extended dimmer, otherwise
                    // picks by length. With no model id, a 6-byte frame goes to the short parser
                    // and a 7-byte frame to the full parser.
                    lightSettings =
                        if (id != null && ModelIdUtils.isExtendedDimmer(id)) BleProtocolParser.parseLightSettings(value) else if (value.size > 6) BleProtocolParser.parseLightSettings(
                            value
                        ) else BleProtocolParser.parseShortLightSettings(value)
                } else if (ch == stateCharacteristic) {
                    deviceState = BleProtocolParser.parseDeviceState(value)
                }
            }
        }
    }



    override fun onCharacteristicRead(gatt: BluetoothGatt?, ch: BluetoothGattCharacteristic?, status: Int) {
        if (ch != null) {
            val value = ch.value
            if (value != null) {
                Logger.d("BleLightBeltDevice", "onCharacteristicRead 特征的UUID: " + ch.uuid)
                // Handlers get their own copy of the bytes, separate from the characteristic's
                // buffer.
                val value2 = value.copyOf()
                if (ch.uuid.toString() == modelIdCharacteristic.uuid.toString()) {
                    handleModelId(value2)
                } else {
                    if (ch.uuid.toString() == dimmerCharacteristic.uuid.toString()) {
                        handleDimmer(value2)
                    } else {
                        if (ch.uuid.toString() == stateCharacteristic.uuid.toString()) {
                            handleDeviceState(value2)
                        } else if (ch.uuid.toString() == versionCharacteristic.uuid.toString()) {
                            handleVersion(value2)
                        } else if (ch.uuid.toString() == zigbeeMacCharacteristic.uuid.toString()) {
                            handleZigbeeMac(value2)
                        }
                    }
                }
            }
        }
    }

    fun handleZigbeeMac(value: ByteArray) {
        val mac = ZigbeeMacParser.parse(value)
        Logger.d("BleLightBeltDevice", "zigbee mac:$mac")
        if (deviceState != null) {
            deviceState!!.setZigbeeMac(mac)
            // OTA is flagged only when both OTA characteristics exist, and nothing here ever
            // clears the flag.
            if (otaControlCharacteristic != null && otaDataCharacteristic != null) {
                deviceState!!.setOta(true)
                Logger.d("BleLightBeltDevice", "ota:" + deviceState!!.getOta())
            }
            updateDevice().doOnSuccess {
                deviceListener.onDeviceUpdated(
                    this
                )
            }.subscribe()
        }
    }

    fun handleModelId(value: ByteArray) {
        modelId = BleProtocolParser.parseModelId(value)
        Logger.d("BleLightBeltDevice", "modelId:" + modelId)
        // If no state has been read yet, the id waits in modelId and handleDeviceState copies it
        // in later. Either read order therefore ends with the id on the state and
        // onDeviceInfoReady called.
        if (deviceState != null) {
            deviceState!!.setModelId(modelId)
            deviceListener.onDeviceInfoReady(this)
        }
    }

    fun handleDimmer(value: ByteArray) {
        val id = modelId
        lightSettings =
            if (id != null && ModelIdUtils.isExtendedDimmer(id)) BleProtocolParser.parseLightSettings(
                value
            ) else if (value.size > 6) BleProtocolParser.parseLightSettings(value) else BleProtocolParser.parseShortLightSettings(
                value
            )
        // Every dimmer read is persisted and reported, unlike dimmer notifications.
        updateDevice().doOnSuccess {
            deviceListener.onDeviceUpdated(
                this
            )
        }.subscribe()
    }

    fun handleDeviceState(value: ByteArray) {
        // Only the first state read triggers the update callback
        val isFirst = deviceState == null
        Logger.d("BleLightBeltDevice", HexFormatter.toHexString(value))

        deviceState = BleProtocolParser.parseDeviceState(value)
        // Overwrites the new state's model id with the cached one, which is still null if the
        // model has not been read.
        deviceState!!.setModelId(modelId)
        if (deviceState!!.getModelId() != null) {
            deviceListener.onDeviceInfoReady(this)
        }
        updateDevice().doOnSuccess {
            if (isFirst) {
                deviceListener.onDeviceUpdated(this)
            }
        }.subscribe()
    }

    fun handleVersion(value: ByteArray) {
        Logger.d("BleLightBeltDevice", "version:" + String(value))
        // Version text arriving before any state frame is only logged and then lost. It is decoded
        // with the platform default charset.
        if (deviceState != null) {
            deviceState!!.setVersion(String(value))
            updateDevice().doOnSuccess {
                deviceListener.onDeviceUpdated(
                    this
                )
            }.subscribe()
        }
    }

    companion object {
        private val serviceUuid = UUID.fromString("bae55b96-7d19-458d-970c-50613d801bc9")

        fun getDefaultServiceUuid(): UUID {
            return serviceUuid
        }
    }

    fun getDeviceState(): DeviceState? {
        return deviceState
    }

    fun getLightSettings(): LightSettings? {
        return lightSettings
    }

    /** What the stored device takes from the live one: its state and its light settings. */
    val deviceData: DeviceState? get() = deviceState
    val extraData: LightSettings? get() = lightSettings

    /** Parses the dimmer frame last seen again. */
    fun parseBeltInfo() = onCharacteristicChanged(gatt, dimmerCharacteristic)

    fun getBeltInfo(): LightSettings? = lightSettings

    /**
     * Each non-null argument overwrites one field of the current state, and the call does nothing
     * if no state has been read. Temperature and humidity apply only as a pair and set mode 1,
     * while vol sets mode 2, so passing all three ends in mode 2.
     */
    fun applyDeviceSettings(
        switchState: Boolean?, timeMinutes: Int?,
        tempAdjust: Int?, humidityAdjust: Int?, vol: Int?,
        lightCtrlMode: Int?,
        dimmerMode: Int?
    ) {
        var ds = deviceState ?: return
        if (switchState != null) ds.setSwitchState(if (switchState) 1 else 0)
        if (timeMinutes != null) ds.setTimeMinutes(timeMinutes)
        if (tempAdjust != null && humidityAdjust != null) {
            ds.setMode(1)
            ds.setTempAdjust(tempAdjust)
            ds.setHumidityAdjust(humidityAdjust)
        }
        if (vol != null) {
            ds.setMode(2)
            ds.setVol(vol)
        }
        if (lightCtrlMode != null) {
            ds.setLightCtrlMode(lightCtrlMode)
        }
        if (dimmerMode != null) {
            ds.setDimmerMode(dimmerMode)
        }

        updateDevice().doOnSuccess({
            deviceListener.onDeviceUpdated(this)
        }).subscribe()
    }

    /**
     * Finds the stored device by this device's address, copies both current objects onto it, then
     * saves it. If no record matches, the Maybe completes empty and callers' doOnSuccess blocks
     * never run. Results are delivered on the io scheduler, so listener calls run off the caller's
     * thread.
     */
    private fun updateDevice(): Maybe<Boolean> {
        val repository = BleDeviceRepository.getInstance()!!
        return repository.findDevice(this.address).flatMap { storedDevice ->
            storedDevice.setDeviceState(getDeviceState())
            storedDevice.setLightSettings(getLightSettings())
            BleDeviceRepository.getInstance()!!.updateDevices(storedDevice)
        }
            .observeOn(Schedulers.io())
    }

    fun applyLightSettings(
        brightness: Int?, vol: Int?, r: Int?, g: Int?, b: Int?,
        cw: Int?, ww: Int?, mode: Int?, flash: Int?
    ) {
        // Edits the cached light settings in place and returns quietly when none have been parsed.
        // Unlike applyDeviceSettings it neither persists nor notifies, so the changes reach the
        // stored device only on a later updateDevice call from another path.
        var ls = lightSettings ?: return
        if (brightness != null) ls.setBrightness(brightness)
        if (vol != null) ls.setVol(vol)
        if (r != null) ls.setRed(r)
        if (g != null) ls.setGreen(g)
        if (b != null) ls.setBlue(b)
        if (cw != null) ls.setCw(cw)
        if (ww != null) ls.setWw(ww)
        if (mode != null) ls.setMode(mode)
        if (flash != null) ls.setFlash(flash)
    }
}
