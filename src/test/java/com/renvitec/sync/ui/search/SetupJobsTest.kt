/*
 * Shared helpers for the app's Robolectric tests, plus tests of the first run up to adding a box.
 * startApp and stopApp bracket each test: startApp starts the BLE app, clears the BLE manager's
 * callbacks and collects unhandled RxJava errors. stopApp destroys every controller that launch
 * recorded, clears the callbacks, stops the BLE app and fails if any error was collected. all,
 * withText and click find a view by the string it shows and press it. settle alternates
 * main-looper work and io waits until the main looper is idle, and pairBox leaves a box scanned
 * and paired.
 */
package com.renvitec.sync.ui.search

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.R
import com.renvitec.sync.ui.WebActivity
import com.renvitec.sync.ui.sync.SyncActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.ConnectState
import unnamed.IntentKeys
import unnamed.SessionManager
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.startBleApp
import unnamed.stopBleApp
import unnamed.waitOnMain

/** This view and every view under it. */
fun View.all(): Sequence<View> = sequenceOf(this) +
    ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

/** The view that shows the string, as a user finds a button. */
fun View.withText(id: Int): View = all().first { it is TextView && it.text.toString() == context.getString(id) }

/**
 * Throws when the dialog has no window or no TextView shows the string; performClick calls the
 * listener directly, without touch events.
 */
fun Dialog.click(id: Int) = window!!.decorView.withText(id).performClick()

/**
 * Searches the whole window, so the string must be shown by exactly the view meant, because the
 * first match is clicked.
 */
fun Activity.click(id: Int) = window.decorView.withText(id).performClick()

/**
 * Controllers in launch order. A test that destroys one itself must take it out with removeLast
 * first, or stopApp destroys it again.
 */
val opened = mutableListOf<ActivityController<*>>()
/**
 * Errors given to the RxJava error handler, which stopApp must find empty.
 */
val crashes = mutableListOf<Throwable>()

/**
 * The app over a new database, with errors that nothing handles kept (they would end the app). As in a new
 * process, no screen left open by an earlier test listens to the BLE manager.
 */
fun startApp() {
    // The BLE app is started before the callbacks are cleared, so the cleared list belongs to the
    // manager this test uses.
    startBleApp()
    forgetScreens()
    // Keeping the errors instead of throwing them lets the test run on, and stopApp reports them
    // all in one failure.
    RxJavaPlugins.setErrorHandler { crashes += it }
}

/** No screen listens to the BLE manager any more, so none answers the links let go after a test. */
private fun forgetScreens() =
    (BleManager::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(BleManager.getInstance()) as MutableList<*>).clear()

fun stopApp() {
    // Each remaining screen is taken through pause, stop and destroy so it lets go of its BLE
    // listeners before the app stops.
    opened.forEach { it.pause().stop().destroy() }
    opened.clear()
    forgetScreens()
    stopBleApp()
    // The list is copied and cleared before the assert, so a failing test does not pass its errors
    // on to the next one.
    val seen = crashes.toList()
    crashes.clear()
    assertEquals(emptyList<Throwable>(), seen)
}

/**
 * The controller is recorded before setup, so stopApp still cleans it up if setup throws. setup
 * takes the activity through create, start and resume, and runMain then runs what those steps
 * posted.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { runMain() }

/** Lets the stand-ins' answers and the io work they start come to an end. */
fun settle() {
    // Finished io work can post more main work, so the loop repeats until the main looper has
    // nothing left.
    do {
        runMain()
        // A stored device's update takes up to three io steps.
        repeat(3) { BleDeviceRepository.getInstance()!!.hasDevice("").blockingGet() }
    } while (!shadowOf(Looper.getMainLooper()).isIdle)
}

/** The box in range and paired, as the scan screen leaves it. */
fun pairBox(address: String = BOX_ADDRESS, model: String = "SB01"): SyncBoxStandIn {
    // The scan makes the BLE manager see the installed box, and pairing then goes through the
    // platform's BluetoothDevice for that address.
    val box = SyncBoxStandIn.install(address, "Box", model)
    BleManager.getInstance().startScan()
    runMain()
    BleManager.getInstance().pairDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
    settle()
    return box
}

/** Where the activity went: the class it started and the intent. */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

/**
 * The start button refuses to go on while the GPS provider is off.
 */
fun allowLocation() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
    .setProviderEnabled(LocationManager.GPS_PROVIDER, true)

/** First run up to adding a box: the agreement, the start, the permissions, the scan and naming the box. */
@RunWith(RobolectricTestRunner::class)
class SetupJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val session = SessionManager.getInstance()

    @Before
    fun setUp() = startApp()

    @After
    fun tearDown() = stopApp()

    // Given an explicit intent for ScanActivity instead of the default that launch would use.
    private fun scan(): ScanActivity = launch(ScanActivity::class.java, Intent(app, ScanActivity::class.java))

    // Grants the location permissions and the older BLUETOOTH permission that the scan checks, so
    // the scan screen does not ask first.
    private fun grantLocation() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH)

    @Test
    fun theAgreementShowsUntilAgreedAndItsLinksOpenTheirPages() {
        val first = launch(PrepareActivity::class.java)
        val dialog = first.agreementDialog
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.content_text)!!
        for ((link, url, title) in listOf(Triple(R.string.agreement_hint_c2, R.string.user_agreement_url, R.string.user_agreement),
                Triple(R.string.agreement_hint_c3, R.string.private_agreement_url, R.string.private_agreement))) {
            // One is added to the link's start index so the offset lies inside its ClickableSpan.
            // If the link text starts at 40, the spans covering 41 are asked for, and single
            // expects exactly one.
            val at = text.text.indexOf(app.getString(link)) + 1
            (text.text as Spanned).getSpans(at, at, ClickableSpan::class.java).single().onClick(text)
            val page = first.next()
            assertEquals(app.getString(url), page.getStringExtra("url"))
            // Each link passes its page under "url", and WebActivity shows the matching title.
            assertEquals(app.getString(title), launch(WebActivity::class.java, page).binding.titleText.text)
        }

        // Leaving the agreement finishes the screen and records nothing; the next launch asks
        // again, and after agreeing a third launch has no dialog at all.
        dialog.click(R.string.exit)
        assertTrue(first.isFinishing)
        assertFalse(session.isAgreementAccepted)
        val second = launch(PrepareActivity::class.java)
        second.agreementDialog.click(R.string.agree)
        assertFalse(second.agreementDialog.isShowing || second.isFinishing)
        assertTrue(session.isAgreementAccepted)
        assertNull(launch(PrepareActivity::class.java).agreementDialog)
    }

    @Test
    fun startOpensTheScanPassingTheAddressOnOnlyWithLocationOn() {
        session.isAgreementAccepted = true
        // The extra value given to PrepareActivity is forwarded to the scan screen under
        // DEVICE_ADDRESS.
        val intent = Intent(app, PrepareActivity::class.java).putExtra(IntentKeys.EXTRA_KEY, IntentKeys.EXTRA_VALUE)
        val prepare = launch(PrepareActivity::class.java, intent)
        // With location off, start shows location_error and opens nothing.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        prepare.click(R.string.start)
        assertEquals(app.getString(R.string.location_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(prepare).nextStartedActivity)

        allowLocation()
        prepare.click(R.string.start)
        val next = prepare.next()
        assertEquals(ScanActivity::class.java.name, next.component!!.className)
        assertEquals(IntentKeys.EXTRA_VALUE, next.getStringExtra(IntentKeys.DEVICE_ADDRESS))
        assertTrue(prepare.isFinishing)
    }

    @Test
    fun missingPermissionsAreExplainedThenRequestedAndADenialIsRemembered() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // Granting runs first, then denying. Once permission is granted, a scan callback is
        // registered and the rotation runs; once it is denied, the denial is kept in the session.
        for (granted in listOf(true, false)) {
            val screen = scan()
            assertTrue(screen.permissionDialog.isShowing)
            screen.permissionDialog.click(R.string.allow)
            runMain()
            assertFalse(screen.permissionDialog.isShowing)
            val request = shadowOf(screen).lastRequestedPermission
            // Five permissions are asked for at once, and every result in the pass gets the same
            // answer.
            assertEquals(5, request.requestedPermissions.size)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(5) { result })
            assertEquals(granted, scanner.scanCallbacks.isNotEmpty() && screen.rotateAnimator.isStarted)
            assertEquals(!granted, session.isPermissionDenied)
            // The scan is stopped before the next screen is opened.
            BleManager.getInstance().stopScan(1)
        }
        // After a denial is remembered, a new scan screen shows no permission dialog.
        assertNull(scan().permissionDialog)
    }

    @Test
    fun onAndroid11TheTwoBluetoothPermissionsItLacksDoNotStopTheScan() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val screen = scan()
        screen.permissionDialog.click(R.string.allow)
        runMain()
        val request = shadowOf(screen).lastRequestedPermission
        val newer = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val results = request.requestedPermissions.map { if (it in newer) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is set to Android 11 only for the result call and restored in finally.
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT appeared in Android 12, so their denial there must
        // neither stop the scan nor count as a denial.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertTrue(screen.rotateAnimator.isStarted)
        assertFalse(session.isPermissionDenied)
        BleManager.getInstance().stopScan(1)
    }

    @Test
    fun theScanFindsTheBoxAndAddPairsItAndOpensTheAddScreen() {
        SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        grantLocation()
        allowLocation()
        val screen = scan()
        // Permissions, location and the installed box are ready, so the found-box dialog shows as
        // soon as the screen opens.
        val found = screen.connectedDialog
        assertTrue(found.isShowing)
        found.click(R.string.add)
        runMain()
        assertFalse(found.isShowing)
        // Add connects the box before the next screen opens; its address is passed on under "data"
        // and the scan screen finishes.
        assertEquals(ConnectState.Active, BleManager.getInstance().connectedDeviceMap[BOX_ADDRESS]!!.state)
        val next = screen.next()
        assertEquals(AddDeviceActivity::class.java.name, next.component!!.className)
        assertEquals(BOX_ADDRESS, next.getStringExtra("data"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun whenTheScanTimesOutAddScansAgainAndCloseLeaves() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        grantLocation()
        val screen = scan()
        val add = screen.binding.root.withText(R.string.add)
        // Add stays disabled while the first scan runs, and runMain(90) lets that scan time out.
        assertFalse(add.isEnabled)
        runMain(90)
        assertTrue(add.isEnabled)

        SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        // A box installed after the timeout is found once Add starts the scan again.
        add.performClick()
        runMain()
        assertTrue(screen.connectedDialog.isShowing)
        screen.click(R.string.close)
        runMain()
        assertTrue(screen.isFinishing)
    }

    // The add screen reads the address of the box from the "data" extra.
    private fun add(address: String) = launch(AddDeviceActivity::class.java, Intent(app, AddDeviceActivity::class.java).putExtra("data", address))

    @Test
    fun theBoxIsNamedStoredUnderTheEditedNameAndJoinedThenTheSyncScreenOpens() {
        val repository = BleDeviceRepository.getInstance()!!
        // One SB01 device is already stored, so the default name for the new box is expected to
        // end in 2.
        repository.insertDevices(BleDevice("AA:BB:CC:DD:EE:09").apply { modelId = "SB01" }).blockingGet()
        val box = pairBox()
        val screen = add(BOX_ADDRESS)
        val name = screen.binding.root.all().filterIsInstance<EditText>().first()
        waitOnMain { name.text.toString() == app.getString(R.string.default_name_box) + 2 }
        name.setText("Living room")
        screen.click(R.string.complete)
        // Storing and pairing finish on io work, so the test waits until the sync screen has been
        // started.
        waitOnMain { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(SyncActivity::class.java.name, screen.next().component!!.className)
        // single fails unless exactly one frame starts with the PAIR byte.
        val pair = box.frames.single { it[0] == BleProtocolParser.PAIR.toByte() }
        val stored = repository.findDevice(BOX_ADDRESS).blockingGet()!!
        assertEquals("Living room" to "SB01", stored.deviceName to stored.modelCode)
        // The random value and channel are chosen by the app, so the expected frame is built from
        // what was stored.
        assertEquals(BleProtocolParser.buildPairCmd(stored.zigbeeRandom, stored.zigbeeChannel).toList(), pair.toList())
        assertTrue(stored.zigbeeChannel in listOf(11, 15, 20, 25))

        // Added again once it has joined: no new pairing, and "add lights" leads to the light search.
        pairBox()
        val again = add(BOX_ADDRESS)
        runMain()
        again.click(R.string.add_lights_next)
        waitOnMain { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(SearchLightActivity::class.java.name, again.next().component!!.className)
        assertEquals(1, box.frames.count { it[0] == BleProtocolParser.PAIR.toByte() })
    }

    @Test
    fun bluetoothReportsBeforeTheDeviceLoadsLeaveTheAddScreenWaiting() {
        val screen = add("AA:BB:CC:DD:EE:21")
        // The add screen waits for a device that is not stored, so pairing another box must
        // neither fill deviceData nor start a screen.
        pairBox()
        assertNull(screen.viewModel.deviceData.value)
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun anUnknownModelShowsTheErrorWhoseBackReturnsToTheScan() {
        // A light model instead of a box model: the add screen shows the error view instead of the
        // adding view, and back leads to the scan.
        pairBox("AA:BB:CC:DD:EE:21", "LCX1")
        val screen = add("AA:BB:CC:DD:EE:21")
        assertEquals(View.VISIBLE to View.GONE, screen.binding.errorView.visibility to screen.binding.addingView.visibility)
        screen.click(R.string.back)
        runMain()
        assertEquals(ScanActivity::class.java.name, screen.next().component!!.className)
    }
}
