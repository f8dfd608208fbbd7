package com.renvitec.sync.ui.sync

import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.all
import com.renvitec.sync.ui.search.click
import com.renvitec.sync.ui.search.launch
import com.renvitec.sync.ui.search.next
import com.renvitec.sync.ui.search.opened
import com.renvitec.sync.ui.search.settle
import com.renvitec.sync.ui.search.startApp
import com.renvitec.sync.ui.search.stopApp
import com.renvitec.sync.ui.search.withText
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.SyncBoxStandIn
import unnamed.connectBox
import unnamed.runMain
import unnamed.waitOnMain

/** Stores the box as the add screen leaves it: its address, model id, name and device type. */
fun storeBox(): BleDevice {
    val box = BleDevice(BOX_ADDRESS).apply { modelId = "SB01"; name = "Sync box 1"; deviceType = 1002 }
    BleDeviceRepository.getInstance()!!.insertDevices(box).blockingGet()
    return box
}

/** The stored box as the database holds it now (after the io work queued before). */
fun storedBox(): BleDevice = BleDeviceRepository.getInstance()!!.findDevice(BOX_ADDRESS).blockingGet()!!

/** Whether a view under this one is shown with this text. */
fun View.shows(text: String) = all().any { it is TextView && it.isShown && it.text.toString() == text }

fun View.shows(id: Int) = shows(context.getString(id))

/** A touch at this point of the view (for a window's decor view, of the screen). */
fun View.touch(action: Int, x: Float, y: Float) {
    val event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0)
    dispatchTouchEvent(event)
    event.recycle()
}

/** Computation work runs in order on the one thread io work runs on, so settle() waits for it too. */
fun computationInOrder() = RxJavaPlugins.setComputationSchedulerHandler { Schedulers.single() }

/** The callbacks the BLE manager calls. */
fun bleCallbacks() = BleManager::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(BleManager.getInstance()) as List<*>

/** The frames the box received, as lists to compare. */
fun SyncBoxStandIn.received() = frames.map { it.toList() }

@RunWith(RobolectricTestRunner::class)
class SyncActivityTest {
    private lateinit var activity: SyncActivity
    private val root get() = activity.window.decorView

    @Before
    fun setUp() = startApp()

    @After
    fun tearDown() = stopApp()

    private fun openConnected(): SyncBoxStandIn {
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        storeBox()
        activity = launch(SyncActivity::class.java)
        waitOnMain { root.shows(R.string.status_connected) }
        // What the screen echoes to the box on opening is not what these tests look at.
        box.frames.clear()
        return box
    }

    private fun groupRow(position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.color_list)!!
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun opensOnTheStoredBoxConnectsItListsTheColourGroupsAndCloseMainFinishesIt() {
        openConnected()
        assertTrue(root.shows("Sync box 1"))
        assertFalse(root.shows(R.string.retry))
        assertTrue(root.withText(R.string.switch_sync).isEnabled)
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.color_list)!!.adapter!!.itemCount)

        activity.sendBroadcast(Intent("close_main"))
        runMain()
        assertTrue(activity.isFinishing)
        val model = activity.viewModel
        opened.removeLast().pause().stop().destroy()
        assertFalse(model in bleCallbacks())
        assertTrue(model.subscription!!.isDisposed)
    }

    @Test
    fun withNoBoxStoredTappingAGroupOrTheBoxConnectingChangesNothing() {
        computationInOrder()
        // The app has looked for a stored box, as the splash does, and found none.
        assertFalse(BleDeviceRepository.getInstance()!!.hasDevice(BOX_ADDRESS).blockingGet()!!)
        activity = launch(SyncActivity::class.java)
        settle()
        runMain(1)
        groupRow(1).performClick()
        connectBox()
        settle()
        assertEquals(null, activity.viewModel.deviceLiveData.value)
    }

    @Test
    fun aBoxOutOfRangeShowsDisconnectedAfterTheWaitAndRetryConnectsIt() {
        storeBox()
        activity = launch(SyncActivity::class.java)
        waitOnMain { root.shows(R.string.status_connecting) }
        Thread.sleep(16_000)
        waitOnMain { root.shows(R.string.status_disconnected) }
        assertFalse(root.withText(R.string.switch_sync).isEnabled)

        // The phone gives the link up, and the box comes in range.
        val gatt = BleManager.getInstance().connectedDeviceMap[BOX_ADDRESS]!!.gatt!!
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        activity.click(R.string.retry)
        waitOnMain { root.shows(R.string.status_connected) }
        assertTrue(box.frames.isEmpty())
    }

    @Test
    fun eachControlReachesTheBoxAsItsCommandAndIsStoredAndEditOpensTheGroupsEditor() {
        val box = openConnected()
        activity.findViewById<RecyclerView>(R.id.cover_flow)!!.smoothScrollToPosition(2)
        runMain(1)
        waitOnMain { box.frames.isNotEmpty() }
        activity.click(R.string.priority_highest)
        activity.click(R.string.switch_sync)
        groupRow(1).performClick()
        activity.viewModel.onModeSelected(1)
        waitOnMain { box.frames.size >= 5 }

        val colours = activity.colorListAdapter.items!![1].colorValues
        val sent = with(BleProtocolParser) {
            listOf(buildIdCmd(2), buildByteCmd(3), buildFlagCmd(true), buildArrayCmd(0, 2, colours), getModeCommand(1))
        }
        assertEquals(sent.map { it.toList() }, box.received())
        val stored = storedBox()
        assertEquals(listOf(2, 3, 1), listOf(stored.typeId, stored.rate, stored.mode))

        groupRow(2).findViewById<View>(R.id.edit_view)!!.performClick()
        val edit = activity.next()
        assertEquals(EditColorActivity::class.java.name, edit.component!!.className)
        assertEquals(2, edit.getIntExtra("position", -1))
    }
}
