/*
 * Singleton BLE manager that forwards the base class's device events to the registered BleCallback
 * objects and turns UI settings into BleProtocolParser command bytes. Each send helper builds the
 * bytes and returns early on a null device id. It then sends through sendCmd or sendConfigCmd and
 * mirrors the new value into the cached device via notifyDeviceInfo or notifyDeviceConfig. The two
 * Flowable pipelines throttle a stream of CmdData and send every command it holds on the provided
 * scheduler.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class BleManager : BleManagerBase() {
    /**
     * Callbacks are dispatched by iterating a snapshot of this list, so a callback may add or remove
     * itself during dispatch.
     */
    private val callbacks = CopyOnWriteArrayList<BleCallback>()

    companion object {
        // Created eagerly with the companion; getInstance always returns this one object.
        private val instance: BleManager = BleManager()

        fun getInstance(): BleManager {
            return instance
        }
    }

    // 设备类型与UUID的对应表
    override fun getDeviceTypeUuids(): HashMap<Int, UUID> {
        // Only type 1002 is mapped, to the light belt's default service UUID.
        val map = HashMap<Int, UUID>()
        map[1002] = BleLightBeltDevice.getDefaultServiceUuid()
        return map
    }

    // 重写设备消息事件方法
    override fun onAddNewDevice(newDevice: BleDevice2?) {
        Logger.d("BLEManager", "onAddNewDevice")
        // Each callback receives the device exactly as passed, null included.
        callbacks.forEach { it.onAddNewDevice(newDevice) }
    }


    // 重写RemoveDevice方法
    override fun onRemoveDevice(device: BleDevice2?) {
        Logger.d("BLEManager", "onRemoveDevice")
        callbacks.forEach { it.onRemoveDevice(device) }
    }

    override fun onScanOver(devSize: Int) {
        Logger.d("BLEManager", "onScanOver")
        callbacks.forEach { it.onScanOver(devSize) }
    }


    override fun onUpdateDeviceInfo(device: BleDevice2?) {
        Logger.d("BLEManager", "onUpdateDeviceInfo")
        callbacks.forEach { it.onUpdateDeviceInfo(device) }
    }

    override fun onUpdateDeviceState(device: BleDevice2?) {
        Logger.d("BLEManager", "onUpdateDeviceInfo")
        callbacks.forEach { it.onUpdateDeviceState(device) }
    }

    override fun onAddScanDevice(device: BluetoothDevice?) {
        Logger.d("BLEManager", "onAddScanDevice")
        callbacks.forEach { it.onAddScanDevice(device) }
    }

    override fun onModelIDInfo(device: BleDevice2?) {
        Logger.d("BLEManager", "onModelIDInfo")
        callbacks.forEach { it.onModelIDInfo(device) }
    }

    /**
     * 存放BLE回调的地方
     */
    fun addCallback(callback: BleCallback) {
        // Duplicates are skipped, so a callback added twice still gets each event once, and a
        // single removeCallback detaches it.
        if (callbacks.contains(callback)) return
        callbacks.add(callback)
    }

    /**
     * 删除 BLE回调的地方
     */
    fun removeCallback(callback: BleCallback) {
        callbacks.remove(callback)
    }

    /**
     * 断开连接（对外接口）
     */
    fun disconnectDevice(deviceId: Int?) {
        // A null id is ignored rather than passed to disconnect.
        if (deviceId == null) return
        disconnect(deviceId)
    }

    /**
     * LATEST keeps only the newest undelivered CmdData. sample(100 ms) then emits at most the
     * latest item per window, so five emissions within one window send only the last. Each
     * deviceCmdMap key is the command payload, sent once for every list entry with a non-null
     * deviceId. The same CmdData then passes downstream.
     */
    fun sendBleCmd2(subscribe: CmdSubscriber): Flowable<CmdData> {
        return Flowable.create(
            subscribe, BackpressureStrategy.LATEST
        )
            .sample(100, TimeUnit.MILLISECONDS).observeOn(
            SchedulerProvider.scheduler()
        ).map { block ->
            block.deviceCmdMap.keys.forEach { key ->
                block.deviceCmdMap[key]?.forEach { cmdItem ->
                    cmdItem.deviceId?.let { sendCmd(key, it) }
                }
            }
            block
        }
    }
    /**
     * Same pipeline as sendBleCmd2, except each command goes through sendConfigCmd.
     */
    fun sendBleConfigCmd2(subscribe: CmdSubscriber): Flowable<CmdData> {
        return Flowable.create(
            subscribe, BackpressureStrategy.LATEST
        )
            .sample(100, TimeUnit.MILLISECONDS).observeOn(
            SchedulerProvider.scheduler()
        ).map { block ->
            block.deviceCmdMap.keys.forEach { key ->
                block.deviceCmdMap[key]?.forEach { cmdItem ->
                    cmdItem.deviceId?.let { sendConfigCmd(key, it) }
                }
            }
            block
        }
    }

    override fun onConnectDevice(device: BleDevice2?, index: Int) {
        Logger.d("BLEManager", "onConnectDevice")
        callbacks.forEach { it.onConnectDevice(device, index) }
    }

    override fun onDeviceSendResult(msg: String?) {
        Logger.d("BLEManager", "onDeviceSendResult")
    }

    override fun onReceiveMessage(message: BleMessage) {
    }

    override fun onSendMessage(message: BleMessage) {
    }

    /**
     * Type 1001 yields a BleDeviceNew and 1002 a BleLightBeltDevice; any other type returns null.
     */
    override fun createDevice(device: BluetoothDevice?, type: Int): BleDevice2? {
        return when (type) {
            1001 -> BleDeviceNew(device, null)
            1002 -> BleLightBeltDevice(device, null)
            else -> null
        }
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithParams(deviceId: Int?, effectId: Int, mode: Int, speed: Int) {
        // The bytes are built before the null check, so a null id builds bytes but sends and
        // caches nothing.
        val bytes = BleProtocolParser.buildParamsCmd(effectId, mode, speed)
        if (deviceId == null) {
            return
        }
        // This helper uses sendCmd rather than sendConfigCmd. Afterwards effectId is cached in the
        // lightLevel slot and mode in modeId; speed is not cached.
        sendCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceConfig(deviceId, null, null, effectId, mode, null, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithValue(deviceId: Int?, deviceVolume: Int) {
        val bytes = BleProtocolParser.buildValueCmd(deviceVolume)
        if (deviceId == null) {
            return
        }
        // notifyDeviceInfo changes only BleLightBeltDevice entries; the volume fills its
        // deviceVolume slot.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, null, null, deviceVolume, null, null, null, null, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithArray(deviceId: Int?, lightId: Int, colorId: Int, rgbByte: IntArray) {
        // colorId is cached in the rgbByte slot, and only when lightId is 2. For any other lightId
        // the command is sent and the cache is left unchanged.
        val bytes = BleProtocolParser.buildArrayCmd(lightId, colorId, rgbByte)
        if (deviceId == null) {
            return
        }
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        if (2 == lightId) {
            notifyDeviceInfo(deviceId, null, null, null, null, null, null, null, null, colorId)
        }
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithByte(deviceId: Int?, lightByte: Int) {
        val bytes = BleProtocolParser.buildByteCmd(lightByte)
        if (deviceId == null) {
            return
        }
        // lightByte is cached as currentLightLevel.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, null, null, null, null, null, null, lightByte, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithPair(deviceId: Int?, effectId: Int, speed: Int) {
        val bytes = BleProtocolParser.buildPairCmd(effectId, speed)
        if (deviceId == null) {
            return
        }
        // Neither effectId nor speed is cached; the call stores a constant 1 in the deviceType
        // slot.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, null, null, null, null, null, 1, null, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithId(deviceId: Int?, typeId: Int) {
        val bytes = BleProtocolParser.buildIdCmd(typeId)
        if (deviceId == null) {
            return
        }
        // typeId is cached in the effectId slot.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, null, typeId, null, null, null, null, null, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithType(deviceId: Int?, typeId: Int) {
        val bytes = BleProtocolParser.buildTypeCmd(typeId)
        if (deviceId == null) {
            return
        }
        // Here typeId is cached in the colorId slot, unlike sendCmdWithId.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, typeId, null, null, null, null, null, null, null, null)
    }

    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdWithFlag(deviceId: Int?, on: Boolean) {
        val bytes = BleProtocolParser.buildFlagCmd(on)
        if (deviceId == null) {
            return
        }
        // The flag is cached as 1 or 0 in the deviceLightLevel slot; on=true stores 1.
        sendConfigCmd(bytes, deviceId)
        // 修改内部引用的灯带数据
        notifyDeviceInfo(deviceId, null, null, null, if (on) 1 else 0, null, null, null, null, null)
    }


    // 给蓝牙设备发送对应的CMD命令
    fun sendCmdNoArgs(deviceId: Int?) {
        val bytes = BleProtocolParser.buildNoArgsCmd()
        if (deviceId == null) {
            return
        }
        // Sent through sendCmd and not cached.
        sendCmd(bytes, deviceId)
    }


    // What the sync fragment sends, one call per setting
    fun setSwitch(deviceId: Int?, on: Boolean) = sendCmdWithFlag(deviceId, on)

    /**
     * These aliases forward unchanged to the matching sendCmdWith helper, so null ids and caching
     * behave as they do there.
     */
    fun setSignal(deviceId: Int?, signal: Int) = sendCmdWithValue(deviceId, signal)

    fun setRate(deviceId: Int?, rate: Int) = sendCmdWithByte(deviceId, rate)

    /**
     * The single colour is wrapped in a one-element array.
     */
    fun setColor(deviceId: Int?, lightId: Int, colorId: Int, color: Int) = sendCmdWithArray(deviceId, lightId, colorId, intArrayOf(color))

    // The position page: a light blinks, takes a dimmer mask or a CIE xy colour
    fun sendBlink(deviceId: Int?) = deviceId?.let { sendConfigCmd(BleProtocolParser.buildBlinkCmd(), it) }

    /**
     * The position-page commands yield null for a null id and never update the cached device.
     */
    fun sendDimmer(deviceId: Int?, positions: Int) = deviceId?.let { sendConfigCmd(BleProtocolParser.buildDimmerCmd(positions), it) }

    fun sendColor(deviceId: Int?, x: Int, y: Int, mode: Int) = deviceId?.let { sendConfigCmd(BleProtocolParser.buildXyColorCmd(x, y, mode), it) }

    fun notifyDeviceInfo(
        deviceId: Int?,
        colorId: Int?,
        effectId: Int?,
        deviceVolume: Int?,
        deviceLightLevel: Int?,
        timerNode: Int?,
        deviceType: Int?,
        currentLightLevel: Int?,
        alarmNode: Int?,
        rgbByte: Int?,

        ) {
        if (deviceId == null) return
        // Ids missing from getDevices() are ignored. BleDeviceNew entries match but are left
        // unchanged, so only light belts receive these values.
        val currentDevice = getDevices()[deviceId] ?: return
        when (currentDevice) {
            is BleDeviceNew -> {
            }

            is BleLightBeltDevice -> {
                currentDevice.applyLightSettings(
                    colorId,
                    effectId,
                    deviceVolume,
                    deviceLightLevel,
                    timerNode,
                    deviceType,
                    currentLightLevel,
                    alarmNode,
                    rgbByte
                )
            }
        }
    }

    fun notifyDeviceConfig(
        deviceId: Int?,
        isOn: Boolean?,
        volumeLevel: Int?,
        lightLevel: Int?,
        modeId: Int?,
        colorId: Int?,
        lightId: Int?,
        timeLeft: Int?
    ) {
        if (deviceId == null) return
        // Both known device types are updated, each with its own argument order. The light belt
        // gets nulls in its third and fourth positions and receives neither modeId nor colorId.
        val currentDevice = getDevices()[deviceId] ?: return
        when (currentDevice) {
            is BleDeviceNew -> {
                currentDevice.updateDeviceSettings(isOn, volumeLevel, lightLevel, modeId, colorId, lightId, timeLeft)
            }

            is BleLightBeltDevice -> {
                currentDevice.applyDeviceSettings(isOn, timeLeft, null, null, volumeLevel, lightId, lightLevel)
            }
        }
    }
}
