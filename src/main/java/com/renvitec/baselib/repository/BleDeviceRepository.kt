package com.renvitec.baselib.repository

import android.content.Context
import unnamed.BLEManager
import unnamed.BleDeviceDao
import unnamed.BleDeviceLegacy
import unnamed.BleDeviceNew
import unnamed.ConnectState
import unnamed.DeviceConfig
import unnamed.DeviceUpdate
import android.util.Log
import unnamed.b70
import unnamed.vh0
import unnamed.w60

class BleDeviceRepository  {

    private lateinit var bleDeviceDao: BleDeviceDao

    companion object {
        private var instance: BleDeviceRepository? = null

        fun getInstance(): BleDeviceRepository? {
            if (instance == null) {
                instance= BleDeviceRepository()
            }
            return instance
        }

    }

    /**
     * Must run before any other method here, because bleDeviceDao is lateinit and reading it
     * earlier throws. The !! throws if the database instance is null.
     */
    fun initDatabase(context: Context){
        bleDeviceDao = BleDeviceDatabase.getInstance(context)?.bleDeviceDao!!
    }

    fun insertDevices(vararg bleDevices: DeviceUpdate): w60<Boolean> {
        return w60.e<Boolean> { e ->
            Log.d("LightRepository", "insert")
            bleDeviceDao.insert(*bleDevices)
            e.b(true)
            e.a()
        }.x(vh0.b())
    }

    /**
     * Items are changed in place and the same list is returned. A null list passes through
     * untouched.
     */
    fun refreshAttributes(single: w60<List<DeviceUpdate>>): w60<List<DeviceUpdate>> {
        return single.q {
            if (it != null) {
                for (bleDevice in it) {
                    updateDeviceStatus(bleDevice)
                }
            }
            it
        }
    }

    /**
     * True only when a row with exactly this MAC is stored.
     */
    fun hasDevice(macAddress: String): w60<Boolean> {
        return w60.e<Boolean> { emitter ->
            val bleDevice = bleDeviceDao.queryByMac(macAddress)
            emitter.b(bleDevice != null)
            emitter.a()
        }.x(vh0.b())
    }

    /**
     * Overwrites connectState, status, connectedId and device data in place from the live BLE
     * manager state, ignoring the stored values.
     */
    fun updateDeviceStatus(bleDevice: DeviceUpdate) {
        val bleManager: BLEManager = BLEManager.getInstance()
        if (bleManager.connectedIdMap.containsKey(bleDevice.deviceId)) {
            bleDevice.connectedId = bleManager.connectedIdMap.get(bleDevice.deviceId)
            val remoteDevice = bleManager.connectedDeviceMap[bleDevice.address]
            // Throws if the id is in connectedIdMap but the address has no entry in
            // connectedDeviceMap.
            val connectState = remoteDevice!!.connectState
            // 1: connected, 2: connecting, 3: disconnected
            if (connectState === ConnectState.Connected || connectState === ConnectState.Enable
                || connectState === ConnectState.Active || connectState === ConnectState.Authorize){
                // Enable, Active and Authorize also count as connected. Every other state except
                // Connecting counts as disconnected.
                bleDevice.connectState = 1
            }else if (connectState === ConnectState.Connecting){
                bleDevice.connectState = 2
            }else{
                bleDevice.connectState = 3
            }

            // Remote devices of any other type leave deviceData and extraData as they were.
            if (remoteDevice is BleDeviceNew) {

                bleDevice.deviceData = (remoteDevice).deviceData
            }else if(remoteDevice is BleDeviceLegacy){
                bleDevice.deviceData = (remoteDevice).deviceData
                bleDevice.extraData = (remoteDevice).extraData
            }
        } else {
            bleDevice.connectState = 3
            bleDevice.status = 0
            bleDevice.connectedId = null
        }
        // Runs after the branch above, so an offline id forces disconnected and status 0 even
        // while it is in connectedIdMap. connectedId is kept in that case.
        if (bleManager.offlineDeviceIds.contains(bleDevice.deviceId)) {
            bleDevice.connectState = 3
            bleDevice.status = 0
        }
    }

    fun updateDeviceName(macAddress: String,name: String): w60<Boolean> {
        return w60.e<Boolean> { e ->
            Log.d("LightRepository", "update")
            bleDeviceDao.updateName(macAddress,name)
            e.b(true)
            e.a()
        }.x(vh0.b())
    }
    fun updateDevices(vararg bleDevices: DeviceUpdate): w60<Boolean> {
        return w60.e<Boolean> { e ->
            Log.d("LightRepository", "update")
            bleDeviceDao.update(*bleDevices)
            e.b(true)
            e.a()
        }.x(vh0.b())
    }

    fun queryDevice(macAddress: String ): w60<DeviceUpdate?> {
        return w60.e<DeviceUpdate> {
                emitter: b70<DeviceUpdate> ->
            val deviceUpdate  = DeviceUpdate(macAddress)
            val manager = BLEManager.getInstance()
            // Read before the key check. A missing key yields null either way.
            deviceUpdate.connectedId = manager.connectedIdMap.get(deviceUpdate.deviceId)
            // Unlike updateDeviceStatus, this branch sets neither connectState nor status and
            // ignores offlineDeviceIds. It leaves fields untouched when the address has no remote
            // device.
            if (manager.connectedIdMap.containsKey(deviceUpdate.deviceId)) {

                val remoteDevice = manager.connectedDeviceMap[deviceUpdate.address]

                if (remoteDevice is BleDeviceNew) {

                    deviceUpdate.deviceData = (remoteDevice).deviceData
                    deviceUpdate.remoteDevice = remoteDevice
                }else if(remoteDevice is BleDeviceLegacy){
                    deviceUpdate.deviceData = (remoteDevice).deviceData
                    deviceUpdate.remoteDevice = remoteDevice
                    deviceUpdate.extraData = (remoteDevice).extraData
                }
            } else {
                deviceUpdate.connectState = 3
                deviceUpdate.status = 0
                deviceUpdate.connectedId = null
            }

            emitter.b(deviceUpdate)
            emitter.a()
        }.x(vh0.b())
    }

    fun deleteDevice(macAddress: String): w60<Boolean> {
        return w60.e<Boolean> { e ->
            Log.d("LightRepository", "delete")
            bleDeviceDao.deleteByMac(macAddress)
            e.b(true)
            e.a()
        }.x(vh0.b())
    }

    fun deleteAllDevices(): w60<Boolean?> {
        return w60.e<Boolean> { e ->
            Log.d("LightRepository", "deleteAll")
            bleDeviceDao.deleteAll()
            e.b(true)
            e.a()
        }.x(vh0.b())
    }

    fun findDevice(macAddress: String): w60<DeviceUpdate?>? {
        return w60.e<DeviceUpdate> { e ->
            val bleDevice = bleDeviceDao.queryByMac(macAddress)
            bleDevice?.let { updateDeviceStatus(it) }
            // When no row matches, e.b is never called and only e.a runs.
            bleDevice?.let { e.b(it) }
            e.a()
        }.x(vh0.b())
    }

    fun queryAllDevices(): w60<List<DeviceUpdate>> {
        return refreshAttributes(w60.e<List<DeviceUpdate>> {
            val list =  bleDeviceDao.queryAll(DeviceConfig.getDeviceFilter())
            it.b(list)
            it.a()
        }.x(vh0.b()))
    }

    fun queryDevicesByModel(modelId: String): w60<List<DeviceUpdate>> {
        return refreshAttributes(w60.e<List<DeviceUpdate>> {
            val list = bleDeviceDao.queryByModelId(modelId)
            it.b(list)
            it.a()
        }.x(vh0.b()))}

    /**
     * Refreshes status inline rather than through refreshAttributes. A null list is passed on as
     * is.
     */
    fun queryDevicesByType(bleDeviceType: Int): w60<List<DeviceUpdate>> {
        return w60.e<List<DeviceUpdate>> {
            val list =  bleDeviceDao.queryByType(bleDeviceType)
            list?.forEach{
                updateDeviceStatus(it)
            }
            it.b(list)
            it.a()
        }.x(vh0.b())
    }
}
