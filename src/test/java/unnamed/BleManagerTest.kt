package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.baselib.repository.ColorPointRepository
import com.renvitec.baselib.repository.DataLayerTest
import com.renvitec.baselib.repository.SceneRepository
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

const val BOX_ADDRESS = "AA:BB:CC:DD:EE:01"

/**
 * What the app starts before BLE: the repositories over a new database, then the manager. io work
 * runs on one thread, in order.
 */
fun startBleApp() {
    DataLayerTest.resetDatabase()
    // One single-threaded io scheduler keeps database steps in the order queued, which the
    // draining loop in stopBleApp relies on.
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
    val app = RuntimeEnvironment.getApplication()
    SceneRepository.getInstance()!!.initDaos(app)
    ColorPointRepository.getInstance()!!.initDaos(app)
    BleDeviceRepository.getInstance()!!.initDatabase(app)
    // The manager is started after the repositories are ready.
    BleManager.getInstance().init(app)
}

/** Lets every device go and forgets the database, as a new process would find them. */
fun stopBleApp() {
    val manager = BleManager.getInstance()
    // Going to the background first drops live links; then each held device is unbound.
    manager.onEnterBackground()
    manager.connectedIdMap.keys.forEach(manager::unbindDevice)
    // Lets the unbinding's main-thread work run, which may queue io steps for the loop below.
    runMain()
    // Each query runs after the io work queued before it, which may queue a next step (up to three).
    repeat(3) { BleDeviceRepository.getInstance()!!.hasDevice("").blockingGet() }
    DataLayerTest.resetDatabase()
    // Clears every Rx scheduler hook set during the test, so the next test starts with the default
    // schedulers.
    RxJavaPlugins.reset()
}

/**
 * Moves the looper's clock by the given seconds and runs what falls due; with 0 only what is due
 * now runs.
 */
fun runMain(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Runs the main looper until the condition holds; work on io threads (the stored device) ends there.
 * Gives up after a minute of wall-clock time, which a slow, shared machine needs.
 */
fun waitOnMain(condition: () -> Boolean) {
    val end = System.nanoTime() + Duration.ofMinutes(1).toNanos()
    while (System.nanoTime() < end) {
        runMain()
        if (condition()) return
        // A short real sleep lets work on other threads progress between looper passes.
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Puts the stand-in box in range and connects it the way the app does. */
fun connectBox(): Pair<SyncBoxStandIn, BleLightBeltDevice> {
    // The box is named Box with model SB01, the model the firmware server publishes under in the
    // update tests.
    val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
    BleManager.getInstance().connectDevice(BOX_ADDRESS)
    runMain()
    return box to BleManager.getInstance().connectedDeviceMap[BOX_ADDRESS] as BleLightBeltDevice
}

@RunWith(RobolectricTestRunner::class)
class BleManagerTest {
    private val manager = BleManager.Companion.getInstance()
    /**
     * Callback events in arrival order, each as a short string such as "scan <address>" or
     * "connect <result>".
     */
    private val events = mutableListOf<String>()
    private val callback = object : BleCallback {
        override fun onAddScanDevice(device: BluetoothDevice) { events += "scan ${device.address}" }
        override fun onScanOver(code: Int) { events += "over $code" }
        // Model and info events record the device state's modelId and status as the device holds
        // them when reported.
        override fun onModelIDInfo(device: BleDevice2) { events += "model ${(device as BleLightBeltDevice).getDeviceState()?.modelId}" }
        override fun onConnectDevice(device: BleDevice2, result: Int) { events += "connect $result" }
        override fun onRemoveDevice(device: BleDevice2) { events += "remove ${device.address}" }
        override fun onUpdateDeviceInfo(device: BleDevice2) { events += "info ${(device as BleLightBeltDevice).getDeviceState()?.status}" }
    }

    @Before
    fun setUp() {
        startBleApp()
        manager.addCallback(callback)
    }

    @After
    fun tearDown() {
        manager.removeCallback(callback)
        stopBleApp()
    }

    @Test
    fun scanReportsTheBoxOnceAndEndsWithCode4WhenItsTimeRunsOut() {
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        // With a 90-second scan, at 89 seconds only the box has been reported; one more second
        // ends the scan with code 4.
        ScanConfig.scanDuration = 90
        manager.startScan()
        box.advertise()
        runMain(89)
        assertEquals(listOf("scan $BOX_ADDRESS"), events)
        runMain(1)
        assertEquals(listOf("scan $BOX_ADDRESS", "over 4"), events)
    }

    @Test
    fun stopScanEndsItAtOnceAndWithBluetoothOffNoScanStarts() {
        SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        manager.startScan()
        // Stopping with code 1 reports over 1 at once; running past the full duration adds no
        // second end event.
        manager.stopScan(1)
        runMain(ScanConfig.scanDuration + 1L)
        assertEquals(listOf("scan $BOX_ADDRESS", "over 1"), events)

        events.clear()
        // With the adapter off, startScan reports nothing: neither a found box nor an end.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        manager.startScan()
        runMain(ScanConfig.scanDuration + 1L)
        assertFalse(manager.isBluetoothEnabled())
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun pairingBringsTheBoxToActiveAndReportsItsModelIdAndState() {
        // A listener that leaves during a dispatch, as the add screen does when it is done.
        manager.addCallback(object : BleCallback {
            // Removing itself inside onUpdateDeviceInfo checks that dispatch to the other
            // listeners still goes on.
            override fun onUpdateDeviceInfo(device: BleDevice2) = manager.removeCallback(this)
        })
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        manager.startScan()
        runMain()
        // Pairing takes the platform's remote device for the address, as a scan result would give
        // it.
        manager.pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BOX_ADDRESS))
        runMain()

        // The manager's id for the address keys both getDevices and getConnectState.
        val id = manager.getDeviceIdMap()[BOX_ADDRESS]!!
        val device = manager.getDevices()[id] as BleLightBeltDevice
        assertSame(device, manager.connectedDeviceMap[BOX_ADDRESS])
        assertEquals(ConnectState.Active, device.state)
        assertEquals(ConnectState.Active.code, manager.getConnectState(id))
        assertTrue("connect $id" in events)
        assertEquals(listOf("model SB01"), events.filter { it.startsWith("model") })
        assertEquals("00:12:4B:00:1C:2D:3E:4F", device.getDeviceState()!!.zigbeeMac)

        // Stores the box first, so the info update has a stored device to write its status into.
        BleDeviceRepository.getInstance()!!.insertDevices(BleDevice(BOX_ADDRESS)).blockingGet()
        // Changes the byte at index 9 of the box's state; the report that follows is expected to
        // carry status 1.
        box.state[9] = 1
        manager.requestDeviceInfo(id)
        waitOnMain { "info 1" in events }
        // Asking for info again does not report the model a second time.
        assertEquals(1, events.count { it.startsWith("model") })
        // The new status reaches the stored device as well as the callback.
        assertEquals(1, BleDeviceRepository.getInstance()!!.findDevice(BOX_ADDRESS).blockingGet()!!.pack.deviceState.status)
    }

    @Test
    fun eachCommandReachesTheBoxAsItsFrameAndChangesItsState() {
        val (box, device) = connectBox()
        val id = device.deviceId
        manager.sendCmdWithFlag(id, false)
        manager.sendCmdWithValue(id, 1)
        manager.sendCmdWithByte(id, 3)
        manager.sendCmdWithId(id, 4)
        manager.sendCmdWithType(id, 0)
        manager.sendCmdWithPair(id, 0x1234, 20)
        manager.sendCmdWithArray(id, 0, 5, intArrayOf(0xFF8000))
        manager.sendCmdWithParams(id, 7, 2, 1)
        manager.sendCmdNoArgs(id)
        // No device has this id, so its frame must not reach the box: the frames checked below are
        // exactly the nine above, in order.
        manager.sendCmdWithFlag(id + 1, true)
        runMain()

        val sent = with(BleProtocolParser) {
            listOf(buildFlagCmd(false), buildValueCmd(1), buildByteCmd(3), buildIdCmd(4), buildTypeCmd(0),
                buildPairCmd(0x1234, 20), buildArrayCmd(0, 5, intArrayOf(0xFF8000)), buildParamsCmd(7, 2, 1), buildNoArgsCmd())
        }
        assertEquals(sent.map { it.toList() }, box.frames.map { it.toList() })
        assertEquals(listOf(0, 4, 1, 0, 0, 0, 3, 0, 5, 2), box.settings.map { it.toInt() })
        assertEquals(listOf(2, 0, 0, 7), box.state.slice(listOf(3, 4, 5, 8)).map { it.toInt() })
        assertEquals(0x1234 to 20, box.zigbeeRandom to box.zigbeeChannel)
        assertEquals(2, device.getLightSettings()!!.zigbeeState)
    }

    @Test
    fun theParamsCommandLeavesTheManagersCopyOfTheStateAsTheBoxReportsIt() {
        val (box, device) = connectBox()
        manager.sendCmdWithParams(device.deviceId, 7, 2, 1)
        runMain()
        // Only these fields of the parsed box state are compared with the manager's copy.
        val fields = { s: DeviceState -> listOf(s.switchState, s.timeMinutes, s.mode, s.tempAdjust, s.humidityAdjust, s.vol, s.lightCtrlMode, s.dimmerMode) }
        assertEquals(fields(BleProtocolParser.parseDeviceState(box.state)), fields(device.getDeviceState()!!))
    }

    @Test
    fun queuedCommandsAreWrittenThroughSendBleCmd2AndSendBleConfigCmd2() {
        val (box, device) = connectBox()
        // A device object carrying the connected box's id, used to address the queued commands.
        val target = BleDevice(BOX_ADDRESS).apply { deviceId = device.deviceId }
        val commands = CmdSubscriber()
        val configs = CmdSubscriber()
        // Subscribing starts each queue's writing; both subscriptions are disposed at the end.
        val subscriptions = listOf(manager.sendBleCmd2(commands).subscribe(), manager.sendBleConfigCmd2(configs).subscribe())

        commands.send(CmdData().apply { setData(BleProtocolParser.buildFlagCmd(true), target) })
        // Waiting for each frame before queuing the next keeps the two writes apart.
        waitOnMain { box.frames.size == 1 }
        configs.send(CmdData().apply { init(BleProtocolParser.getModeCommand(2), target) })
        waitOnMain { box.frames.size == 2 }
        assertEquals(listOf(1, 2), listOf(box.settings[3], box.settings[7]).map { it.toInt() })
        subscriptions.forEach { it.dispose() }
    }

    @Test
    fun disconnectAndGoingToTheBackgroundDropTheLinkAndMarkTheBoxOffline() {
        val (_, device) = connectBox()
        // The gatt is taken before disconnecting, so the test can check afterwards that it was
        // closed.
        val gatt = device.gatt
        manager.disconnectDevice(device.deviceId)
        runMain()
        assertEquals(ConnectState.Disconnect, device.state)
        assertTrue(shadowOf(gatt).isClosed)
        assertTrue(BOX_ADDRESS in manager.offlineDeviceIds)
        // Disconnecting reports connect with result 0.
        assertTrue("connect 0" in events)

        manager.connectDevice(BOX_ADDRESS)
        runMain()
        // Reconnecting reuses the same device object and clears the offline mark.
        assertSame(device, manager.connectedDeviceMap[BOX_ADDRESS])
        assertEquals(ConnectState.Active, device.state)
        assertFalse(BOX_ADDRESS in manager.offlineDeviceIds)

        // Going to the background drops the link and marks the box offline again.
        manager.onEnterBackground()
        runMain()
        assertEquals(ConnectState.Disconnect, device.state)
        assertTrue(BOX_ADDRESS in manager.offlineDeviceIds)

        manager.unbindDevice(BOX_ADDRESS)
        runMain()
        // Unbinding removes the device from both the device list and the held ids.
        assertFalse(manager.getDevices().containsValue(device) || BOX_ADDRESS in manager.connectedIdMap)
        assertTrue("remove $BOX_ADDRESS" in events)
    }
}
