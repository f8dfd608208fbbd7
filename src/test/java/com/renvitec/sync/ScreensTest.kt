/*
 * Opens every screen with the extras its caller passes, checks that its binding layout is shown,
 * presses its back control, and checks two outcomes. These are whether the screen finished and
 * whether it broadcast "exit_app". Each screen is described by a Screen value. The loop clears the
 * broadcasts recorded so far, so only those caused by the back press count, and it destroys each
 * activity before building the next. startBleApp and stopBleApp wrap the test.
 */
package com.renvitec.sync

import android.app.Activity
import android.content.Intent
import com.renvitec.baselib.base.BaseBindingActivity
import com.renvitec.sync.ui.WebActivity
import com.renvitec.sync.ui.main.MainActivity
import com.renvitec.sync.ui.search.AddDeviceActivity
import com.renvitec.sync.ui.search.MaskActivity
import com.renvitec.sync.ui.search.PrepareActivity
import com.renvitec.sync.ui.search.ScanActivity
import com.renvitec.sync.ui.search.SearchLightActivity
import com.renvitec.sync.ui.settings.AboutActivity
import com.renvitec.sync.ui.settings.AgreementActivity
import com.renvitec.sync.ui.settings.DeviceInfoActivity
import com.renvitec.sync.ui.settings.HelpActivity
import com.renvitec.sync.ui.settings.SettingsActivity
import com.renvitec.sync.ui.settings.SignalResourceActivity
import com.renvitec.sync.ui.sync.EditColorActivity
import com.renvitec.sync.ui.sync.LightEmptyActivity
import com.renvitec.sync.ui.sync.PositionActivity
import com.renvitec.sync.ui.sync.SyncActivity
import com.renvitec.sync.ui.update.UpdateActivity
import com.renvitec.sync.ui.update.UpdateBean
import java.io.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BOX_ADDRESS
import unnamed.IntentKeys
import unnamed.runMain
import unnamed.startBleApp
import unnamed.stopBleApp

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Wraps the test in startBleApp and stopBleApp.
     */
    @Before
    fun setUp() = startBleApp()

    @After
    fun tearDown() = stopBleApp()

    /**
     * A screen as its caller starts it, the label of its back control (0: the system back), and
     * whether going back finishes it and whether it tells the main screen to end the app.
     */
    private class Screen(val intent: Intent, val back: Int, val finishes: Boolean = true, val exits: Boolean = false)

    /**
     * Screens built here finish on back and do not exit; each pair becomes a Serializable extra
     * under its key.
     */
    private fun screen(type: Class<out Activity>, back: Int, vararg extras: Pair<String, Serializable>) =
        Screen(Intent(app, type).apply { extras.forEach { (k, v) -> putExtra(k, v) } }, back)

    @Test
    fun everyScreenOpensFromItsStartShowsItsLayoutAndClosesWithItsBackControl() {
        // An update of version 1.2.0 with one 1024-byte firmware file, for the update screen's
        // data extra.
        val update = UpdateBean().apply { version = "1.2.0"; files = listOf(UpdateBean.Firmware().apply { url = "fw.gbl"; size = 1024 }) }
        // PrepareActivity tells the main screen to end the app as it closes. SyncActivity does so
        // too but stays unfinished.
        val screens = listOf(
            screen(MainActivity::class.java, 0),
            screen(WebActivity::class.java, R.string.back, "url" to app.getString(R.string.user_agreement_url)),
            Screen(Intent(app, PrepareActivity::class.java), 0, exits = true),
            screen(ScanActivity::class.java, R.string.close, IntentKeys.DEVICE_ADDRESS to IntentKeys.EXTRA_VALUE),
            screen(AddDeviceActivity::class.java, 0, "data" to BOX_ADDRESS),
            screen(SearchLightActivity::class.java, R.string.back, IntentKeys.EXTRA_KEY to IntentKeys.EXTRA_VALUE),
            screen(MaskActivity::class.java, 0),
            Screen(Intent(app, SyncActivity::class.java), 0, finishes = false, exits = true),
            screen(EditColorActivity::class.java, R.string.back, "position" to 0),
            screen(PositionActivity::class.java, R.string.back, "source" to "settings"),
            screen(LightEmptyActivity::class.java, R.string.cancel),
            screen(SettingsActivity::class.java, R.string.back),
            screen(SignalResourceActivity::class.java, R.string.back),
            screen(DeviceInfoActivity::class.java, R.string.back),
            screen(AgreementActivity::class.java, R.string.back),
            screen(AboutActivity::class.java, R.string.back),
            screen(HelpActivity::class.java, R.string.back),
            screen(UpdateActivity::class.java, R.string.back, "data" to update, "bleAddress" to BOX_ADDRESS, "bleModelId" to "SB01"))
        // One pass per screen, building, checking, going back and destroying each in turn.
        for (s in screens) {
            val name = s.intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, s.intent).setup()
            val activity = controller.get()
            runMain()
            // The cast fails for any screen not extending BaseBindingActivity, which also fails
            // the test.
            assertTrue(name, (activity as BaseBindingActivity<*>).binding.root.isShown)
            // Broadcasts from setup and earlier screens would otherwise count as this screen's
            // exit.
            shadowOf(app).clearBroadcastIntents()
            // Label 0 uses the system back; any other label clicks the shown control with that
            // text.
            if (s.back == 0) activity.onBackPressed() else activity.window.decorView.click(s.back)
            runMain()
            assertEquals(name, s.finishes, activity.isFinishing)
            assertEquals(name, s.exits, shadowOf(app).broadcastIntents.any { it.action == "exit_app" })
            // Each activity is taken down before the next one is built.
            controller.pause().stop().destroy()
        }
    }
}
