package com.renvitec.sync.ui.sync

import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.R
import com.renvitec.sync.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.startBleApp
import unnamed.stopBleApp
import unnamed.waitOnMain

/** Stores the box as the add screen leaves it: its address, model id, name and device type. */
fun storeBox(): BleDevice {
    val box = BleDevice(BOX_ADDRESS).apply { modelId = "SB01"; name = "Sync box 1"; deviceType = 1002 }
    BleDeviceRepository.getInstance()!!.insertDevices(box).blockingGet()
    return box
}

/** The stored box as the database holds it now (after the io work queued before). */
fun storedBox(): BleDevice = BleDeviceRepository.getInstance()!!.findDevice(BOX_ADDRESS).blockingGet()!!

/** The first view under this one (or this one) that matches. */
fun View.find(match: (View) -> Boolean): View? = when {
    match(this) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
    else -> null
}

fun View.withText(text: String) = find { it is TextView && it.text.toString() == text }

inline fun <reified T : View> View.first() = find { it is T } as T?

fun View.click(text: String) = withText(text)!!.performClick()

/** A touch at this point of the view (for a window's decor view, of the screen). */
fun View.touch(action: Int, x: Float, y: Float) {
    val event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0)
    dispatchTouchEvent(event)
    event.recycle()
}

/** The frames the box received, as lists to compare. */
fun SyncBoxStandIn.received() = frames.map { it.toList() }

@RunWith(RobolectricTestRunner::class)
class SyncActivityTest {
    private lateinit var activity: SyncActivity
    private val root get() = activity.window.decorView

    @Before
    fun setUp() = startBleApp()

    @After
    fun tearDown() {
        BleManager.getInstance().removeCallback(activity.viewModel)
        stopBleApp()
    }

    private fun open() {
        activity = Robolectric.buildActivity(SyncActivity::class.java).setup().get()
    }

    private fun openConnected(): SyncBoxStandIn {
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        storeBox()
        open()
        waitOnMain { root.withText("Connected") != null }
        // What the screen echoes to the box on opening is not what these tests look at.
        box.frames.clear()
        return box
    }

    private fun groupRow(position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.color_list)!!
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun opensOnTheStoredBoxConnectsItAndListsTheColourGroups() {
        openConnected()
        assertTrue(root.withText("Sync box 1")!!.isShown)
        assertFalse(root.withText("Retry")!!.isShown)
        assertTrue(root.withText("Sync")!!.isEnabled)
        val groups = activity.findViewById<RecyclerView>(R.id.color_list)!!.adapter!!
        assertEquals(6, groups.itemCount)
    }

    @Test
    fun aBoxOutOfRangeShowsDisconnectedAfterTheWaitAndRetryConnectsIt() {
        storeBox()
        open()
        waitOnMain { root.withText("Connecting…") != null }
        Thread.sleep(16_000)
        waitOnMain { root.withText("Disconnected") != null }
        assertFalse(root.withText("Sync")!!.isEnabled)

        // The phone gives the link up, and the box comes in range.
        val gatt = BleManager.getInstance().connectedDeviceMap[BOX_ADDRESS]!!.gatt!!
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        root.click("Retry")
        runMain()
        waitOnMain { root.withText("Connected") != null }
        assertTrue(box.frames.isEmpty())
    }

    @Test
    fun eachControlReachesTheBoxAsItsCommandAndIsStored() {
        val box = openConnected()
        val coverFlow = activity.findViewById<RecyclerView>(R.id.cover_flow)!!
        coverFlow.smoothScrollToPosition(2)
        runMain(1)
        waitOnMain { box.frames.isNotEmpty() }
        root.click("Highest")
        root.click("Sync")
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
    }

    @Test
    fun editOpensTheGroupsEditorAndSettingsTheSettingsScreen() {
        openConnected()
        groupRow(2).findViewById<View>(R.id.edit_view)!!.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditColorActivity::class.java.name, edit.component!!.className)
        assertEquals(2, edit.getIntExtra("position", -1))

        root.click("Settings")
        runMain()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backBroadcastsExitAppAndCloseMainFinishesTheScreen() {
        storeBox()
        open()
        activity.onBackPressed()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(listOf("exit_app"), app.broadcastIntents.map { it.action })
        assertFalse(activity.isFinishing)

        activity.sendBroadcast(Intent("close_main"))
        runMain()
        assertTrue(activity.isFinishing)
    }
}
