/*
 * Stores and reads BLE device rows through a DAO and returns each operation as an RxJava Maybe
 * that runs on the io scheduler. It also merges stored rows with live connection data held by the
 * BleManager singleton. Call initDatabase on the shared instance before subscribing to any
 * operation, because each Maybe reads the lateinit DAO inside its emitter. Most single-row and
 * list queries pass their rows through updateDeviceStatus, which overwrites connectState,
 * connectedId, powerStatus and device data using BleManager's connectedIdMap, connectedDeviceMap
 * and offlineDeviceIds.
 */
package com.renvitec.baselib.repository

import android.content.Context
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.BleManager
import unnamed.BleDeviceDao
import unnamed.BleLightBeltDevice
import unnamed.BleDeviceNew
import unnamed.ConnectState
import unnamed.DeviceConfig
import unnamed.BleDevice
import android.util.Log

class BleDeviceRepository  {

    /**
     * Set only by initDatabase. If a Maybe is subscribed before that, reading it throws inside the
     * emitter, and Maybe.create reports the exception through onError.
     */
    private lateinit var bleDeviceDao: BleDeviceDao

    companion object {
        private var instance: BleDeviceRepository? = null

        /**
         * Creates the shared instance on the first call and returns it afterwards, so the result
         * is not null even though the type allows it.
         */
        fun getInstance(): BleDeviceRepository? {
            if (instance == null) {
                instance= BleDeviceRepository()
            }
            return instance
        }

    }

    fun initDatabase(context: Context){
        // The !! throws a NullPointerException here if the database or its DAO is null, so the
        // failure appears at setup rather than on a later query.
        bleDeviceDao = BleDeviceDatabase.getInstance(context)?.bleDeviceDao!!
    }

    fun insertDevices(vararg bleDevices: BleDevice): Maybe<Boolean> {
        // Nothing runs until subscription. The insert then runs on an io thread and the Maybe
        // emits true once the DAO call returns. A DAO exception becomes onError instead.
        return Maybe.create<Boolean> { e ->
            Log.d("LightRepository", "insert")
            bleDeviceDao.insert(*bleDevices)
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Adds a map step that refreshes each device in place through updateDeviceStatus and passes
     * the same list on. For the callers in this class, the step runs on the io thread of the
     * source Maybe.
     */
    fun refreshAttributes(single: Maybe<List<BleDevice>>): Maybe<List<BleDevice>> {
        return single.map {
            if (it != null) {
                for (bleDevice in it) {
                    updateDeviceStatus(bleDevice)
                }
            }
            it
        }
    }

    fun hasDevice(macAddress: String): Maybe<Boolean> {
        return Maybe.create<Boolean> { emitter ->
            val bleDevice = bleDeviceDao.queryByMac(macAddress)
            // Emits true when a row with this MAC exists and false otherwise, so this Maybe never
            // completes empty.
            emitter.onSuccess(bleDevice != null)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Mutates the given device in place. An address missing from connectedIdMap resets it to 3
     * with powerStatus 0 and no connectedId. An address listed in offlineDeviceIds is forced to 3
     * and powerStatus 0 at the end, overriding a connected state found in the maps.
     */
    fun updateDeviceStatus(bleDevice: BleDevice) {
        val bleManager: BleManager = BleManager.getInstance()
        if (bleManager.connectedIdMap.containsKey(bleDevice.address)) {
            bleDevice.connectedId = bleManager.connectedIdMap.get(bleDevice.address)
            val remoteDevice = bleManager.connectedDeviceMap[bleDevice.address]
            // An id in connectedIdMap whose address has no entry in connectedDeviceMap (the maps
            // are filled and emptied one after the other) counts as disconnected.
            val connectState = remoteDevice?.connectState
            // 1: connected, 2: connecting, 3: disconnected
            if (connectState === ConnectState.Connected || connectState === ConnectState.Enable
                || connectState === ConnectState.Active || connectState === ConnectState.Authorize){
                bleDevice.connectState = 1
            }else if (connectState === ConnectState.Connecting){
                bleDevice.connectState = 2
            }else{
                bleDevice.connectState = 3
            }

            // Only these two remote types supply data to copy, and only BleLightBeltDevice also
            // supplies extraData. For any other type, or a missing remote device, deviceData and
            // extraData keep the stored row's values.
            if (remoteDevice is BleDeviceNew) {

                bleDevice.deviceData = remoteDevice.deviceData
            }else if(remoteDevice is BleLightBeltDevice){
                bleDevice.deviceData = remoteDevice.deviceData
                bleDevice.extraData = remoteDevice.extraData
            }
        } else {
            bleDevice.connectState = 3
            bleDevice.powerStatus = 0
            bleDevice.connectedId = null
        }
        if (bleManager.offlineDeviceIds.contains(bleDevice.address)) {
            bleDevice.connectState = 3
            bleDevice.powerStatus = 0
        }
    }

    fun updateDeviceName(macAddress: String,name: String): Maybe<Boolean> {
        return Maybe.create<Boolean> { e ->
            Log.d("LightRepository", "update")
            // Emits true after the DAO call whether or not any row matched the MAC, since the DAO
            // result is not checked.
            bleDeviceDao.updateName(macAddress,name)
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }
    fun updateDevices(vararg bleDevices: BleDevice): Maybe<Boolean> {
        return Maybe.create<Boolean> { e ->
            Log.d("LightRepository", "update")
            bleDeviceDao.update(*bleDevices)
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun queryDevice(macAddress: String ): Maybe<BleDevice> {
        // Builds a fresh BleDevice from live BleManager state without reading the DAO, so other
        // fields keep their constructor values. Unlike updateDeviceStatus, it attaches
        // remoteDevice, leaves connectState unset for a known address and ignores
        // offlineDeviceIds.
        return Maybe.create<BleDevice> {
                emitter: MaybeEmitter<BleDevice> ->
            val bleDevice  = BleDevice(macAddress)
            val manager = BleManager.getInstance()
            // The id is read before the containsKey check. For an unknown address this gives null,
            // which the else branch sets again.
            bleDevice.connectedId = manager.connectedIdMap.get(bleDevice.address)
            if (manager.connectedIdMap.containsKey(bleDevice.address)) {

                val remoteDevice = manager.connectedDeviceMap[bleDevice.address]

                if (remoteDevice is BleDeviceNew) {

                    bleDevice.deviceData = remoteDevice.deviceData
                    bleDevice.remoteDevice = remoteDevice
                }else if(remoteDevice is BleLightBeltDevice){
                    bleDevice.deviceData = remoteDevice.deviceData
                    bleDevice.remoteDevice = remoteDevice
                    bleDevice.extraData = remoteDevice.extraData
                }
            } else {
                bleDevice.connectState = 3
                bleDevice.powerStatus = 0
                bleDevice.connectedId = null
            }

            emitter.onSuccess(bleDevice)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun deleteDevice(macAddress: String): Maybe<Boolean> {
        return Maybe.create<Boolean> { e ->
            Log.d("LightRepository", "delete")
            // Emits true even if no row had this MAC.
            bleDeviceDao.deleteByMac(macAddress)
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun deleteAllDevices(): Maybe<Boolean> {
        return Maybe.create<Boolean> { e ->
            Log.d("LightRepository", "deleteAll")
            bleDeviceDao.deleteAll()
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun findDevice(macAddress: String): Maybe<BleDevice> {
        return Maybe.create<BleDevice> { e ->
            val bleDevice = bleDeviceDao.queryByMac(macAddress)
            // The status is refreshed on the io thread before emission, so subscribers receive a
            // device already merged with live state.
            bleDevice?.let { updateDeviceStatus(it) }
            // When no row matches, e.onSuccess is never called and only e.onComplete runs.
            bleDevice?.let { e.onSuccess(it) }
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun queryAllDevices(): Maybe<List<BleDevice>> {
        return refreshAttributes(Maybe.create<List<BleDevice>> {
            // Only rows passing DeviceConfig's filter are loaded, and refreshAttributes then
            // updates each one after emission.
            val list =  bleDeviceDao.queryAll(DeviceConfig.getDeviceFilter())
            it.onSuccess(list)
            it.onComplete()
        }.subscribeOn(Schedulers.io()))
    }

    fun queryDevicesByModel(modelId: String?): Maybe<List<BleDevice>> {
        return refreshAttributes(Maybe.create<List<BleDevice>> {
            val list = bleDeviceDao.queryByModelId(modelId)
            it.onSuccess(list)
            it.onComplete()
        }.subscribeOn(Schedulers.io()))}

    fun queryDevicesByType(bleDeviceType: Int): Maybe<List<BleDevice>> {
        return Maybe.create<List<BleDevice>> {
            val list =  bleDeviceDao.queryByType(bleDeviceType)
            // Here the refresh happens inside the emitter rather than through refreshAttributes.
            // The safe call skips it when the DAO returns null.
            list?.forEach{
                updateDeviceStatus(it)
            }
            it.onSuccess(list)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /** The sync tab's devices: the stored boxes of this type (lights are stored under it too). */
    fun queryDevices(bleDeviceType: Int) = queryDevicesByModel(DeviceConfig.getDeviceFilter())
        .map { list -> list.filter { it.deviceType == bleDeviceType } }

    /** The lights of one dimmer, with their live state. */
    fun queryByIndex(dimmerId: Int): Maybe<List<BleDevice>> {
        return refreshAttributes(Maybe.create<List<BleDevice>> {
            // Rows come straight from findByDimmerId, and refreshAttributes applies live state to
            // them on the same io thread.
            it.onSuccess(bleDeviceDao.findByDimmerId(dimmerId))
            it.onComplete()
        }.subscribeOn(Schedulers.io()))
    }
}
