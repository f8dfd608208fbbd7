/*
 * Starts the app the way its launcher intent does and checks where the first screen sends the
 * user. The result depends on the Bluetooth adapter and on whether a box is stored. Each test
 * resets the database and reruns the application's onCreate, then launches the manifest's launcher
 * activity. nextScreen waits until that activity has started something and returns the class name
 * or action. click finds a shown TextView whose text equals a label, clicks it and runs the main
 * looper.
 */
package com.renvitec.sync

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.baselib.repository.DataLayerTest
import com.renvitec.sync.ui.search.PrepareActivity
import com.renvitec.sync.ui.sync.SyncActivity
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
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.waitOnMain

/** Clicks the shown control that reads this label. */
fun View.click(label: Int) {
    // findViewsWithText matches case-insensitively on containment, so the exact comparison picks
    // the right view; first throws if no shown view matches, and the cast fails if the match is
    // not a TextView.
    val text = context.getString(label)
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    found.first { it.isShown && (it as TextView).text.toString() == text }.performClick()
    runMain()
}

/** The screen (or the action) this one starts next. */
fun Activity.nextScreen(): String? {
    var next: Intent? = null
    // nextStartedActivity removes the intent it returns, so a later call on the same activity sees
    // the following start.
    waitOnMain { next = shadowOf(this).nextStartedActivity; next != null }
    // Explicit intents give their class name; implicit ones such as the Bluetooth settings intent
    // fall back to the action.
    return next!!.component?.className ?: next!!.action
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A new database, then the application's start as a new process runs it. */
    @Before
    fun setUp() {
        // Reset before onCreate, so the application starts on an empty database.
        DataLayerTest.resetDatabase()
        app.onCreate()
    }

    @After
    fun tearDown() = DataLayerTest.resetDatabase()

    /** Starts the manifest's launcher activity in the application the manifest names. */
    private fun launch(): Activity {
        // Fails unless the running application is the app's own class.
        assertTrue(app is MyApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun bluetoothOnOpensPrepareWithoutAStoredBoxAndSyncWithOne() {
        // With no box stored, the first launch goes to PrepareActivity and finishes itself. After
        // the box's address and model ID are stored, the next launch goes to SyncActivity.
        val box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        val first = launch()
        assertEquals(PrepareActivity::class.java.name, first.nextScreen())
        assertTrue(first.isFinishing)

        BleDeviceRepository.getInstance()!!.insertDevices(BleDevice(box.address).apply { modelId = box.modelId }).blockingGet()
        assertEquals(SyncActivity::class.java.name, launch().nextScreen())
    }

    @Test
    fun bluetoothOffAsksToSwitchItOnAndEitherAnswerGoesOnWithTheCheck() {
        // With Bluetooth off, a dialog asks to switch it on. Agreeing opens the Bluetooth settings
        // and dismisses the dialog, and a cancelled result from settings still goes on to
        // PrepareActivity. On a second launch, cancelling the dialog also goes on to
        // PrepareActivity.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.click(R.string.open_ble_agree)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, splash.nextScreen())
        assertFalse(dialog.isShowing)
        shadowOf(splash).receiveResult(Intent(Settings.ACTION_BLUETOOTH_SETTINGS), Activity.RESULT_CANCELED, null)
        assertEquals(PrepareActivity::class.java.name, splash.nextScreen())

        val again = launch()
        ShadowDialog.getLatestDialog().window!!.decorView.click(R.string.cancel)
        assertEquals(PrepareActivity::class.java.name, again.nextScreen())
    }

    @Test
    fun withoutAnAdapterItSaysSoAndStays() {
        // With no adapter at all, a toast shows the ble_disabled text, and the start screen
        // neither starts anything nor finishes.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val splash = launch()
        runMain(2)
        assertEquals(app.getString(R.string.ble_disabled), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(splash).nextStartedActivity == null && !splash.isFinishing)
    }
}
