/*
 * Robolectric checks that BleDeviceRepository stores, queries, updates and deletes devices, and
 * that each device read back has its live connection state merged in from BleManager. Each check
 * runs between startBleApp and stopBleApp, and connectBox supplies a connected belt to read from.
 */
package com.renvitec.baselib.repository

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.IconMapper
import unnamed.connectBox
import unnamed.runMain
import unnamed.startBleApp
import unnamed.stopBleApp

@RunWith(RobolectricTestRunner::class)
class BleDeviceRepositoryTest {
    /**
     * The singleton is fetched when the test instance is built, which happens before setUp runs
     * startBleApp.
     */
    private val repo = BleDeviceRepository.getInstance()!!
    private val light = "AA:BB:CC:DD:EE:02"

    @Before
    fun setUp() = startBleApp()

    @After
    fun tearDown() = stopBleApp()

    @Test
    fun storesFindsQueriesAndDeletesDevicesWithTheirLiveStateMergedIn() {
        // connectBox returns a pair; its second part is the connected belt whose id and data the
        // stored box should pick up.
        val (_, belt) = connectBox()
        repo.insertDevices(
            BleDevice(BOX_ADDRESS).apply { modelId = "SB01"; deviceType = 1002; name = "Box" },
            BleDevice(light).apply { modelId = "LCX2"; deviceType = 1002; name = "Light"; dimmerId = 3 }).blockingGet()
        assertTrue(repo.hasDevice(light).blockingGet()!!)

        val box = repo.findDevice(BOX_ADDRESS).blockingGet()!!
        // The stored box reads as live: connectState is 1 and connectedId is the belt's deviceId.
        assertEquals(listOf(1, belt.deviceId), listOf(box.connectState, box.connectedId))
        assertSame(belt.deviceData, box.deviceData)
        // Only the box is expected for IconMapper.prefix.
        assertEquals(listOf(BOX_ADDRESS), repo.queryDevicesByModel(IconMapper.prefix).blockingGet()!!.map { it.address })
        // Only the light is expected here, and it reads connectState 3 because it has no live
        // connection; queryDevicesByType below returns both devices.
        assertEquals(listOf(light to 3), repo.queryAllDevices().blockingGet()!!.map { it.address to it.connectState })
        // Index 3 matches the light, which was stored with dimmerId 3.
        assertEquals(listOf(light), repo.queryByIndex(3).blockingGet()!!.map { it.address })
        assertEquals(setOf(BOX_ADDRESS to 1, light to 3), repo.queryDevicesByType(1002).blockingGet()!!.map { it.address to it.connectState }.toSet())

        repo.updateDeviceName(light, "Desk").blockingGet()
        box.temperature = 40
        // The temperature is changed only on the in-memory box; updateDevices writes it, so the
        // next findDevice reads 40.
        repo.updateDevices(box).blockingGet()
        assertEquals("Desk", repo.findDevice(light).blockingGet()!!.name)
        assertEquals(40, repo.findDevice(BOX_ADDRESS).blockingGet()!!.temperature)

        BleManager.getInstance().disconnect(BOX_ADDRESS)
        // runMain runs before the read; after the disconnect the box reads connectState 3 and
        // powerStatus 0.
        runMain()
        assertEquals(listOf(3, 0), repo.findDevice(BOX_ADDRESS).blockingGet()!!.let { listOf(it.connectState, it.powerStatus) })

        repo.deleteDevice(light).blockingGet()
        assertNull(repo.findDevice(light).blockingGet())
        repo.deleteAllDevices().blockingGet()
        assertTrue(repo.queryDevicesByType(1002).blockingGet()!!.isEmpty())
    }

    @Test
    fun aDeviceIdWithoutItsDeviceReadsAsDisconnected() {
        val ids = BleManager.getInstance().connectedIdMap
        // An id in connectedIdMap with no live device: the id is copied onto the device but the
        // state reads 3. The finally block removes the entry so other tests see the map without
        // it.
        ids[light] = 7
        val device = BleDevice(light)
        try {
            repo.updateDeviceStatus(device)
        } finally {
            ids.remove(light)
        }
        assertEquals(listOf(3, 7), listOf(device.connectState, device.connectedId))
    }

    @Test
    fun queryDeviceDescribesALiveDeviceNotYetStored() {
        val (_, belt) = connectBox()
        // queryDevice builds the device from the live connection, while findDevice still returns
        // null because nothing was inserted.
        val device = repo.queryDevice(BOX_ADDRESS).blockingGet()!!
        assertSame(belt, device.remoteDevice)
        assertEquals(belt.deviceId, device.connectedId)
        assertNull(repo.findDevice(BOX_ADDRESS).blockingGet())
    }
}
