package com.renvitec.sync.ui.update

import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.AddDeviceActivity
import com.renvitec.sync.ui.search.click
import com.renvitec.sync.ui.search.pairBox
import com.renvitec.sync.ui.search.startApp
import com.renvitec.sync.ui.search.stopApp
import com.renvitec.sync.ui.settings.DeviceInfoActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.BOX_ADDRESS
import unnamed.BleConfig
import unnamed.BleManager
import unnamed.ConnectState
import unnamed.FirmwareServer
import unnamed.OkHttpManager
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.waitOnMain
import java.util.concurrent.TimeUnit

/**
 * The firmware check of the device info screen, and the download and flashing of the update
 * screen, against the stand-in firmware server and box. Delays run on a test clock.
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {
    /**
     * Installed as the computation scheduler only after the box is added, so the add flow uses the
     * real scheduler. Later computation delays wait for runUntil to move this clock.
     */
    private val clock = TestScheduler()
    /**
     * A 1000-byte image whose byte i is i truncated to a byte (0 to 255, then wrapping); it is
     * published as the release and compared byte for byte with what the box ends up holding.
     */
    private val firmware = ByteArray(1000) { it.toByte() }
    private lateinit var server: FirmwareServer
    private lateinit var box: SyncBoxStandIn
    /**
     * Built in setUp after 1.1.0 is published; kept so tearDown can reach its view model and the
     * first test can pause and resume it.
     */
    private lateinit var info: ActivityController<DeviceInfoActivity>

    @Before
    fun setUp() {
        startApp()
        server = FirmwareServer.start()
        box = pairBox()
        // The add screen names and stores the box as a new user adds it.
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java, Intent().putExtra("data", BOX_ADDRESS)).setup()
        // Waits until the add screen has loaded the box's data from the address extra before
        // pressing complete.
        waitOnMain { add.get().viewModel.deviceData.value != null }
        add.get().click(R.string.complete)
        // Robolectric only records the next screen's start, so the wait ends once an intent is
        // queued.
        waitOnMain { shadowOf(add.get()).peekNextStartedActivity() != null }
        // Lets the stored box and the work it starts finish before the add screen is torn down.
        settle()
        add.pause().stop().destroy()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // New-thread work runs at once on the scheduling thread, so it finishes inside the call
        // that schedules it.
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        // Released before the screen opens: it checks as soon as it has loaded the box.
        publish("1.1.0")
        info = Robolectric.buildActivity(DeviceInfoActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Detaches the info screen's view model from the manager's listeners before the app is
        // stopped, so it is not called after this test.
        BleManager.getInstance().removeCallback(info.get().viewModel)
        server.stop()
        stopApp()
    }

    /** Runs the main looper and the app's HTTP calls, and moves the test clock on a second a round. */
    private fun runUntil(condition: () -> Boolean) = waitOnMain { clock.advanceTimeBy(1, TimeUnit.SECONDS); condition() }

    /** Lets the box's stored updates, the checks they start and the app's HTTP calls finish. */
    private fun settle() {
        val dispatcher = OkHttpManager.getInstance().client.dispatcher
        // io work runs on one thread, in order; each step may queue a next one (up to three).
        repeat(3) { BleDeviceRepository.getInstance()!!.hasDevice("").blockingGet(); runMain() }
        // Each round also runs the main looper and moves the clock a second, so delayed follow-up
        // calls can start before the count is read again.
        runUntil { dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 }
        // One more looper pass delivers what the last finished call posted to the main thread.
        runMain()
    }

    /**
     * Depth-first, parent before children: returns this view if it passes, else the first match
     * among its descendants in child order, else null.
     */
    private fun View.first(test: (View) -> Boolean): View? = when {
        test(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(test) }
        else -> null
    }

    /** The view showing this string, once it shows. */
    private fun Window.find(id: Int, vararg args: Any): View {
        // Formats the resource with its arguments, e.g. new_version_fmt with "1.1.0", so the match
        // is against the full shown text.
        val text = context.getString(id, *args)
        var view: View? = null
        // Only a shown TextView whose whole text equals it matches; waitOnMain fails the test
        // after a minute if none appears.
        runUntil { view = decorView.first { it.isShown && it is TextView && it.text.toString() == text }; view != null }
        return view!!
    }

    /**
     * Releases the image for model SB01 as fw_<version>.gbl with two notes; the tests later
     * overwrite SB01/fw_1.1.0.gbl and SB01/latest.json through put.
     */
    private fun publish(version: String) = server.release("SB01", version, listOf("Faster sync", "Fixes"), "fw_$version.gbl", firmware)

    /** The device info screen finds 1.1.0 and opens the update screen with it. */
    private fun openUpdate(): UpdateActivity {
        // runMain lets the click's work run; the started intent is then taken from the info
        // screen.
        info.get().window.find(R.string.new_version_fmt, "1.1.0").performClick()
        runMain()
        val intent = shadowOf(info.get()).nextStartedActivity
        // Since the start is only recorded, the test builds the update screen itself from that
        // intent.
        return Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
    }

    @Test
    fun deviceInfoShowsTheUpdateRowOnlyForANewerVersion() {
        // find waits until the row shows 1.1.0; settle then lets the remaining check work finish.
        val row = info.get().window.find(R.string.new_version_fmt, "1.1.0")
        settle()
        assertEquals(View.VISIBLE, row.visibility)

        // The four cases offer, in turn, the box's own version, an older one, no latest.json, and
        // a truncated JSON body.
        val same = { publish(box.version) }
        val older = { publish("0.9.0") }
        val none = { server.put("SB01/latest.json", null) }
        val broken = { server.put("SB01/latest.json", "{\"version\":".toByteArray()) }
        for (describe in listOf(same, older, none, broken)) {
            describe()
            // Pausing and resuming the screen is used to make it check again; the same row view
            // must then be hidden.
            info.pause().resume()
            settle()
            assertEquals(View.GONE, row.visibility)
        }
    }

    @Test
    fun updateDownloadsTheFirmwareAndFlashesItOverBluetooth() {
        val update = openUpdate()
        update.window.find(R.string.version_fmt, "1.1.0")
        // The size text is the platform's short format of 1000 bytes; the notes are the release's
        // lines joined by a newline.
        assertEquals(Formatter.formatShortFileSize(update, 1000), update.binding.sizeText.text.toString())
        assertEquals("Faster sync\nFixes", update.binding.noteText.text.toString())

        update.window.find(R.string.update_now).performClick()
        // Waits for the view model's state to reach 6, advancing the test clock so the flash's
        // delays pass.
        runUntil { update.viewModel.state.value == 6 }

        assertEquals(100, (update.window.decorView.first { it is ProgressBar } as ProgressBar).progress)
        update.window.find(R.string.update_success)
        update.window.find(R.string.complete)
        assertArrayEquals(firmware, box.firmware.toByteArray())
        // Data goes out in chunks of at most MTU minus 3 bytes. For example, with an MTU of 247
        // the chunk is 244, so the writes are 1, 244, 244, 244, 244, 24 and 1 bytes: 1000 / 244 =
        // 4 full chunks and 1000 % 244 = 24 left.
        val chunk = BleConfig.mtu - 3
        assertEquals(listOf(1) + List(firmware.size / chunk) { chunk } + (firmware.size % chunk) + 1, box.otaWrites.map { it.size })
        // The opening and closing writes are the single bytes 0 and 3.
        assertArrayEquals(byteArrayOf(0), box.otaWrites.first())
        assertArrayEquals(byteArrayOf(3), box.otaWrites.last())
        // Flashing leaves the box connected and Active in the manager.
        assertEquals(ConnectState.Active, BleManager.getInstance().connectedDeviceMap[BOX_ADDRESS]!!.state)
    }

    @Test
    fun aBoxThatDoesNotAnswerFailsAndRetryFlashesTheDownloadedFileAgain() {
        val update = openUpdate()
        // The box stops answering, so the flash fails after the download and the error dialog
        // shows.
        box.answering = false
        update.window.find(R.string.update_now).performClick()
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(1, server.requests.count { it.endsWith(".gbl") })

        box.answering = true
        // Retry is looked up in the dialog's own window, not the activity's.
        ShadowDialog.getLatestDialog().window!!.find(R.string.retry).performClick()
        runUntil { update.viewModel.state.value == 6 }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        // Still one download: the retry flashes the file already downloaded.
        assertEquals(1, server.requests.count { it.endsWith(".gbl") })
        assertArrayEquals(firmware, box.firmware.toByteArray())

        // Complete closes the screen once the flash has succeeded.
        update.window.find(R.string.complete).performClick()
        runMain()
        assertTrue(update.isFinishing)
    }

    @Test
    fun aDownloadThatIsNotTheReleasedImageIsNotFlashedAndRetryDownloadsAgain() {
        val update = openUpdate()
        val dialogShows = { ShadowDialog.getLatestDialog()?.isShowing == true }
        val downloads = { server.requests.count { it.endsWith(".gbl") } }
        // Serves the image's bytes reversed at the released path, so the downloaded file differs
        // from the released image.
        server.put("SB01/fw_1.1.0.gbl", firmware.reversedArray())
        update.window.find(R.string.update_now).performClick()
        runUntil(dialogShows)
        // With the file gone, the retry's download fails too, giving the second download and
        // another dialog.
        server.put("SB01/fw_1.1.0.gbl", null)
        ShadowDialog.getLatestDialog().window!!.find(R.string.retry).performClick()
        runUntil { downloads() == 2 && dialogShows() }
        assertEquals(0, box.otaWrites.size)

        // Publishing again puts the real image back, so the third download is flashed.
        publish("1.1.0")
        ShadowDialog.getLatestDialog().window!!.find(R.string.retry).performClick()
        runUntil { update.viewModel.state.value == 6 }
        assertEquals(3, downloads())
        assertArrayEquals(firmware, box.firmware.toByteArray())
    }

    @Test
    fun anUpdateWithTheBoxLetGoFailsAndRetryFlashesOnceItIsHeldAgain() {
        val update = openUpdate()
        val manager = BleManager.getInstance()
        // The box is let go before the update starts, so the flash fails.
        manager.unbindDevice(BOX_ADDRESS)
        update.window.find(R.string.update_now).performClick()
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().window!!.find(R.string.retry).performClick()
        // The box is held again right after retry is pressed, before the looper runs, and the
        // retried update then flashes it.
        manager.connectDevice(BOX_ADDRESS)
        runUntil { update.viewModel.state.value == 6 }
        assertArrayEquals(firmware, box.firmware.toByteArray())
    }

    @Test
    fun aFailedDownloadShowsTheDialogAndFinishLeaves() {
        val update = openUpdate()
        // With the server down the download fails before any write to the box.
        server.stop()
        update.window.find(R.string.update_now).performClick()
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Close leaves the screen instead of retrying.
        ShadowDialog.getLatestDialog().window!!.find(R.string.close).performClick()
        runMain()
        assertTrue(update.isFinishing)
        assertEquals(0, box.otaWrites.size)
    }
}
