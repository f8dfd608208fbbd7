/*
 * Drives the settings screen and each screen it opens through Robolectric activity controllers.
 * Tests click views found by their shown text, then check the intents each click started, the rows
 * stored through BleDeviceRepository and the frames a connected box received. Every test begins
 * with startBleApp and ends in tearDown, which destroys each controller made by open, resets
 * MyApplication.lastSessionId and calls stopBleApp, so screens and sessions do not carry into the
 * next test. Storage calls block, and settle or waitOnMain let queued work end on main before
 * anything is asserted.
 */
package com.renvitec.sync.ui.settings

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.MyApplication
import com.renvitec.sync.R
import com.renvitec.sync.ui.WebActivity
import com.renvitec.sync.ui.search.PrepareActivity
import com.renvitec.sync.ui.search.SearchLightActivity
import com.renvitec.sync.ui.sync.LightEmptyActivity
import com.renvitec.sync.ui.sync.PositionActivity
import com.renvitec.sync.ui.sync.SyncActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.ConnectState
import unnamed.SessionManager
import unnamed.SyncBoxStandIn
import unnamed.connectBox
import unnamed.runMain
import unnamed.startBleApp
import unnamed.stopBleApp
import unnamed.waitOnMain

/**
 * Address of the light, kept apart from BOX_ADDRESS so the two rows stay distinct in stored() and
 * in the signal map asserted later.
 */
private const val LIGHT_ADDRESS = "AA:BB:CC:DD:EE:02"

/**
 * Settings and the screens it opens, used as a new user would: the box and a light are stored the
 * way adding them stores them (the box first), the stand-in box answers.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * A getter rather than a stored value, so each use calls getInstance again; the !! fails the
     * test at once if there is no repository.
     */
    private val repo get() = BleDeviceRepository.getInstance()!!
    private val manager get() = BleManager.getInstance()

    @Before
    fun setUp() = startBleApp()

    /**
     * Filled only by open (and so by start); tearDown walks it. Screens the app starts by itself
     * are not in it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Takes each screen down in lifecycle order, pause then stop then destroy, before
        // stopBleApp runs.
        screens.forEach { it.pause().stop().destroy() }
        // The signal test sets this from the box's connected id; putting -1 back keeps the next
        // test from starting with that session.
        MyApplication.lastSessionId = -1
        stopBleApp()
    }

    /**
     * Blocks until the insert ends, so the next statement can already read the rows; tests pass
     * the box first.
     */
    private fun store(vararg devices: BleDevice) = repo.insertDevices(*devices).blockingGet()

    private fun box() = BleDevice(BOX_ADDRESS).apply { modelId = "SB01"; deviceType = 1002; name = "Box" }

    private fun light() = BleDevice(LIGHT_ADDRESS).apply { modelId = "LCX2"; deviceType = 1002; name = "Light" }

    /**
     * Both box() and light() set deviceType 1002, so this read counts both; !! fails the test if
     * the query yields null.
     */
    private fun stored() = repo.queryDevicesByType(1002).blockingGet()!!

    /**
     * setup brings the activity up to resumed with the given intent, or none, and the controller
     * is kept for tearDown.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }

    /**
     * Same as open but returns the activity, for tests that do not drive its lifecycle.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = open(type, intent).get()

    /** Lets the io work queued so far, and what it queues next, end on main. */
    private fun settle() = repeat(3) {
        // Only the blocking wait matters, and the result is ignored; runMain then runs what that
        // work posted to main, and three rounds cover work that queues more work.
        repo.hasDevice("").blockingGet()
        runMain()
    }

    /** The screen the activity started last, checked to be of this type. */
    private fun Activity.started(type: Class<*>): Intent {
        // nextStartedActivity consumes the intent, so each call checks a later start; if nothing
        // was started, the class-name check fails before the return.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return intent
    }

    /** The view showing this text, as a user finds it on the screen. */
    private fun View.textView(text: String): TextView? {
        // Depth first: a view matches only as a TextView that isShown (it and every ancestor
        // visible) and whose text is exactly equal; the first match in child order wins.
        if (this is TextView && isShown && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).textView(text)?.let { return it }
        return null
    }

    /**
     * The search starts at this window's decor view, so text in a dialog, which has its own
     * window, does not count.
     */
    private fun Activity.shows(text: String) = window.decorView.textView(text) != null

    private fun Activity.click(textId: Int) = click(window.decorView, getString(textId))

    /**
     * Dialog buttons live in the dialog's own window, so the search starts at that decor view.
     */
    private fun Dialog.click(textId: Int) = click(window!!.decorView, context.getString(textId))

    private fun click(root: View, text: String) {
        (root.textView(text) ?: throw AssertionError("no \"$text\" shown")).performClick()
        // Lets what the click posted to main run before the caller checks its effects.
        runMain()
    }

    /**
     * Actions of every broadcast the application sent so far, in send order; tests look for
     * close_main and exit_app in it.
     */
    private fun broadcasts() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }

    @Test
    fun settingsOpensFromTheSyncScreenAndEachRowOpensItsScreen() {
        // Only the box is stored, so the position row must open LightEmptyActivity; once a light
        // is stored it opens PositionActivity.
        store(box())
        val sync = start(SyncActivity::class.java)
        sync.click(R.string.tab_settings)
        // Settings is built from the exact intent the sync screen started, so any extras it
        // carries reach it.
        val settingsIntent = sync.started(SettingsActivity::class.java)
        val controller = open(SettingsActivity::class.java, settingsIntent)
        val settings = controller.get()
        settle()

        mapOf(
            R.string.signal_resource to SignalResourceActivity::class.java,
            R.string.device_info to DeviceInfoActivity::class.java,
            R.string.agreement_title to AgreementActivity::class.java,
            R.string.help to HelpActivity::class.java,
            R.string.about to AboutActivity::class.java,
            R.string.position to LightEmptyActivity::class.java,
        ).forEach { (row, screen) ->
            settings.click(row)
            // started consumes the intent, so each row is checked against its own start and not an
            // earlier one.
            settings.started(screen)
        }

        settings.click(R.string.light_manage)
        val lights = start(SearchLightActivity::class.java, settings.started(SearchLightActivity::class.java))
        assertTrue(lights.shows(lights.getString(R.string.back)))
        assertTrue(lights.shows(lights.getString(R.string.complete)))

        // With a light now stored, a pause and resume followed by settle is what lets Settings see
        // it before the position row is clicked again.
        store(light())
        controller.pause().resume()
        settle()
        settings.click(R.string.position)
        assertEquals("settings", settings.started(PositionActivity::class.java).getStringExtra("source"))

        // Back finishes this Settings; a second instance is then finished by the close_main
        // broadcast alone.
        settings.click(R.string.back)
        assertTrue(settings.isFinishing)
        val other = start(SettingsActivity::class.java)
        other.sendBroadcast(Intent("close_main"))
        runMain()
        assertTrue(other.isFinishing)
    }

    @Test
    fun signalShowsTheStoredSourceAndChoosingOneStoresItAndSendsItToTheBox() {
        val (box, _) = connectBox()
        store(box().apply { signal = 1 }, light())
        // !! fails the test if connectBox left no entry for the box in connectedIdMap.
        MyApplication.lastSessionId = manager.connectedIdMap[BOX_ADDRESS]!!
        val screen = start(SignalResourceActivity::class.java)
        val off = screen.requireViewById<CompoundButton>(R.id.rb_signal_off)
        val on = screen.requireViewById<CompoundButton>(R.id.rb_signal_on)
        // The radio state is set asynchronously, so the test waits for on to be checked instead of
        // asserting at once.
        waitOnMain { on.isChecked }
        assertFalse(off.isChecked)

        screen.click(R.string.signal_off)
        waitOnMain { box.frames.isNotEmpty() }
        // Choosing off sends buildValueCmd(0) and writes 0 to the signal of every stored device,
        // the light included, as the map below shows.
        assertArrayEquals(BleProtocolParser.buildValueCmd(0), box.frames.last())
        assertTrue(off.isChecked && !on.isChecked)
        assertEquals(mapOf(BOX_ADDRESS to 0, LIGHT_ADDRESS to 0), stored().associate { it.address to it.signal })

        screen.click(R.string.signal_on)
        // Switching back adds exactly one frame, so a size of 2 means the second command arrived.
        waitOnMain { box.frames.size == 2 }
        assertArrayEquals(BleProtocolParser.buildValueCmd(1), box.frames.last())
        assertEquals(1, repo.findDevice(BOX_ADDRESS).blockingGet()!!.signal)
    }

    @Test
    fun signalWithNoBoxStoredStoresAndSendsNothing() {
        // Nothing is stored, so neither choice may create a row.
        val screen = start(SignalResourceActivity::class.java)
        settle()
        screen.click(R.string.signal_off)
        screen.click(R.string.signal_on)
        assertTrue(stored().isEmpty())
    }

    @Test
    fun deviceInfoShowsTheBoxAndDeleteForgetsItAndEveryStoredDevice() {
        store(box(), light())
        connectBox()
        // The box reports its firmware version once connected, and it is stored.
        waitOnMain { repo.findDevice(BOX_ADDRESS).blockingGet()?.version == "1.0.0" }
        val info = start(DeviceInfoActivity::class.java)
        waitOnMain { info.shows("Model: SB01") }
        assertTrue(info.shows("Firmware: 1.0.0"))
        // mask_view is shown while the delete dialog is up and hidden again after cancel.
        val mask = info.requireViewById<View>(R.id.mask_view)

        info.click(R.string.delete_device)
        // The same dialog object is clicked again after the second delete tap, so the test relies
        // on the screen reusing one dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && mask.isShown)
        dialog.click(R.string.cancel)
        assertFalse(dialog.isShowing || mask.isShown)
        // Cancel must leave both rows stored and the box still connected.
        assertEquals(2, stored().size)
        assertTrue(manager.connectedIdMap.containsKey(BOX_ADDRESS))

        info.click(R.string.delete_device)
        dialog.click(R.string.delete)
        // peekNextStartedActivity does not consume, so started below still finds the
        // PrepareActivity intent.
        waitOnMain { shadowOf(info).peekNextStartedActivity() != null }
        info.started(PrepareActivity::class.java)
        // Confirming sends close_main, finishes the screen, drops the box from connectedIdMap and
        // removes both rows, not only the box.
        assertTrue(broadcasts().contains("close_main") && info.isFinishing)
        assertFalse(manager.connectedIdMap.containsKey(BOX_ADDRESS))
        assertEquals(0, stored().size)
    }

    @Test
    fun agreementOpensBothPagesAndResetForgetsEverythingAndLogsOut() {
        val agreement = start(AgreementActivity::class.java)
        // Each agreement row must open WebActivity with the matching url resource in the extra
        // url, and the page must title itself with the row's text.
        mapOf(R.string.user_agreement to R.string.user_agreement_url, R.string.private_agreement to R.string.private_agreement_url)
            .forEach { (text, url) ->
                agreement.click(text)
                val intent = agreement.started(WebActivity::class.java)
                assertEquals(agreement.getString(url), intent.getStringExtra("url"))
                val page = start(WebActivity::class.java, intent)
                assertEquals(agreement.getString(text), page.requireViewById<TextView>(R.id.title_text).text.toString())
            }

        store(box(), light())
        val (_, belt) = connectBox()
        // Logged in first so the logout done by reset can be seen.
        SessionManager.getInstance().isLoggedIn = true
        val mask = agreement.requireViewById<View>(R.id.mask_view)
        agreement.click(R.string.reset)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && mask.isShown)
        dialog.click(R.string.cancel)
        assertFalse(dialog.isShowing || mask.isShown)
        assertEquals(2, stored().size)
        // Cancel leaves the rows, the Active link and the login as they were.
        assertTrue(belt.state == ConnectState.Active && SessionManager.getInstance().isLoggedIn)

        agreement.click(R.string.reset)
        dialog.click(R.string.confirm)
        waitOnMain { shadowOf(agreement).peekNextStartedActivity() != null }
        agreement.started(PrepareActivity::class.java)
        // Reset sends exit_app rather than close_main, disconnects the link, empties storage and
        // logs out.
        assertTrue(broadcasts().contains("exit_app") && agreement.isFinishing)
        assertEquals(ConnectState.Disconnect, belt.state)
        assertEquals(0, stored().size)
        assertFalse(SessionManager.getInstance().isLoggedIn)
    }

    @Test
    fun aboutShowsTheVersionAndHelpItsPageAndBothCloseWithBack() {
        val about = start(AboutActivity::class.java)
        assertTrue(about.shows("Version 1.0.0"))
        about.click(R.string.back)
        assertTrue(about.isFinishing)

        val help = start(HelpActivity::class.java)
        assertTrue(help.shows(help.getString(R.string.help_text)))
        help.click(R.string.back)
        assertTrue(help.isFinishing)
    }
}
