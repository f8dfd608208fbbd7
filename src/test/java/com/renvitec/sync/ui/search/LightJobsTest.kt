/*
 * Robolectric tests for the light search screen, SearchLightActivity, and its first-visit guide,
 * MaskActivity. Lights in range appear as floating bubbles, and stored lights appear as cards. A
 * bubble dragged onto the drop area is paired with the stored box's pairing values and stored. A
 * card can be renamed or deleted. Lights are set up either as stored rows through store or as
 * devices in range through SyncBoxStandIn.install. drag makes the hold-and-drop gesture the
 * bubbles need, and search opens the screen with the guide already seen.
 */
package com.renvitec.sync.ui.search

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.sync.R
import com.renvitec.sync.view.FlyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppSetup
import unnamed.BOX_ADDRESS
import unnamed.BleDevice
import unnamed.BleProtocolParser
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.waitOnMain

/** Presses the view, holds it until the move starts, and lets go over the target. */
fun Activity.drag(view: View, target: () -> View) {
    // Sends one touch event at the centre of v, with down and event time 0, through the activity's
    // own dispatchTouchEvent so the window's touch handling sees it as a finger.
    fun touch(v: View, action: Int) = IntArray(2).also(v::getLocationOnScreen)
        .let { dispatchTouchEvent(MotionEvent.obtain(0, 0, action, it[0] + v.width / 2f, it[1] + v.height / 2f, 0)) }
    touch(view, MotionEvent.ACTION_DOWN)
    // The press is held for 700 ms of real time, and runMain(1) then runs what has become due, so
    // the move has started before the finger moves.
    Thread.sleep(700)
    runMain(1)
    // target is a lambda so the view is looked up only after the move has started.
    touch(target(), MotionEvent.ACTION_MOVE)
    touch(target(), MotionEvent.ACTION_UP)
    // Pairing and storing the dropped light run after the drop, so the helper waits for them to
    // finish.
    settle()
}

/** Adding lights: the first-visit guide, the search, dragging a light in, renaming and deleting one. */
@RunWith(RobolectricTestRunner::class)
class LightJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read on each use because startApp sets up a new database for each test.
     */
    private val repository get() = BleDeviceRepository.getInstance()!!

    @Before
    fun setUp() {
        startApp()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun tearDown() = stopApp()

    /**
     * blockingGet waits until the row is inserted, so the screen launched afterwards already sees
     * it; the optional block sets extra fields before the insert.
     */
    private fun store(address: String, model: String, name: String, apply: BleDevice.() -> Unit = {}) =
        repository.insertDevices(BleDevice(address).apply { modelId = model; deviceName = name; deviceType = 1002; apply() }).blockingGet()

    /** The search screen after its guide was seen, laid out once its first answers are in. */
    private fun search(): SearchLightActivity {
        AppSetup.getInstance().isMaskShown = true
        // settle lets the first scan answers and their io work finish, and runMain(1) then lays
        // out the results.
        return launch(SearchLightActivity::class.java).also { settle(); runMain(1) }
    }

    private fun SearchLightActivity.card(name: String): View =
        binding.rvDevices.all().first { it is TextView && it.text == name }.parent as View

    /**
     * The app's toasts carry a custom TextView, and this reads that view's text.
     */
    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    @Test
    fun theFirstVisitShowsTheGuideOnceAndItsStepsStartTheSearch() {
        val screen = launch(SearchLightActivity::class.java)
        // On the first visit the search screen starts the guide for a result with request code 1
        // and does not start searching until the guide returns.
        val guide = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MaskActivity::class.java.name to 1, guide.intent.component!!.className to guide.requestCode)
        assertFalse(screen.rotateAnimator.isStarted)

        val mask = launch(MaskActivity::class.java, guide.intent)
        mask.click(R.string.mask_step1)
        runMain()
        // The second step appears only after the first one is clicked.
        assertEquals(View.VISIBLE, mask.window.decorView.withText(R.string.mask_step2).visibility)
        mask.click(R.string.mask_step2)
        runMain()
        assertEquals(Activity.RESULT_OK, shadowOf(mask).resultCode)
        assertTrue(mask.isFinishing)

        // Feeding RESULT_OK back starts the search rotation, and a later visit starts no guide.
        shadowOf(screen).receiveResult(guide.intent, Activity.RESULT_OK, null)
        assertTrue(screen.rotateAnimator.isStarted)
        val again = launch(SearchLightActivity::class.java)
        assertNull(shadowOf(again).nextStartedActivityForResult)
    }

    @Test
    fun foundLightsShowAsAtMostFiveBubblesAndStoredOnesAsCards() {
        store("AA:BB:CC:DD:EE:30", "LCX1", "Desk")
        (1..6).forEach { SyncBoxStandIn.install("AA:BB:CC:DD:EE:1$it", "Light", "LCX1") }
        val screen = search()
        // Six lights are in range but only five bubbles are attached; the one stored light appears
        // only as a card.
        assertEquals(5, screen.binding.flyContainer.all().count { it is FlyView && it.parent != null })
        assertEquals(1, screen.deviceAdapter.itemCount)
        screen.card("Desk")
    }

    @Test
    fun aBubbleDroppedOnTheDropAreaJoinsTheBoxAndComesFirstAmongTheCards() {
        // The stored box holds the pairing values that a dropped light must receive.
        store(BOX_ADDRESS, "SB01", "Box") { zigbeeRandom = 0x1234; zigbeeChannel = 20; zigbeeState = 2 }
        store("AA:BB:CC:DD:EE:30", "LCX1", "Desk")
        val light = SyncBoxStandIn.install("AA:BB:CC:DD:EE:11", "Light", "LCX1")
        val screen = search()
        val bubble = screen.activeViews.single()
        screen.drag(bubble) { screen.binding.dropArea }

        // The light got exactly one frame: the pair command built from the box's stored random
        // value and channel.
        assertEquals(listOf(BleProtocolParser.buildPairCmd(0x1234, 20).toList()), light.frames.map { it.toList() })
        val stored = repository.findDevice(light.address).blockingGet()!!
        assertEquals(0x1234 to 20, stored.zigbeeRandom to stored.zigbeeChannel)
        // The newly added light's card comes before the card that was already stored.
        assertEquals(stored.deviceName, screen.deviceAdapter.getDevices()[0].deviceName)
        assertNull(bubble.parent)
        assertEquals(View.GONE, screen.binding.dropArea.visibility)
    }

    @Test
    fun aLightFoundAfterADropTakesTheDroppedBubblesPlace() {
        val addresses = (1..3).map { SyncBoxStandIn.install("AA:BB:CC:DD:EE:1$it", "Light", "LCX1").address }
        val screen = search()
        // The middle of three bubbles is dropped, so the replacement must take a slot that is not
        // at the end.
        val dropped = screen.activeViews[1]
        val droppedAddress = dropped.bleData.address
        screen.drag(dropped) { screen.binding.dropArea }
        SyncBoxStandIn.install("AA:BB:CC:DD:EE:14", "Light", "LCX1").advertise()
        // A fourth light advertising after the drop refills the three active bubbles.
        waitOnMain { screen.activeViews.size == 3 }
        settle()
        val shown = screen.binding.flyContainer.all().filterIsInstance<FlyView>().filter { it.parent != null }.toList()
        assertEquals(screen.activeViews.toSet(), shown.toSet())
        // The shown bubbles are the two lights that were not dropped plus the new one.
        assertEquals((addresses + "AA:BB:CC:DD:EE:14" - droppedAddress).toSet(), shown.map { it.bleData.address }.toSet())
    }

    @Test
    fun aCardIsRenamedButNotToAnEmptyName() {
        store("AA:BB:CC:DD:EE:30", "LCX1", "Desk")
        val screen = search()
        screen.card("Desk").withText(R.string.edit).performClick()
        runMain()
        val input = screen.editDialog.window!!.decorView.all().filterIsInstance<EditText>().first()
        // A name made only of a space counts as empty: the hint toast shows, the dialog stays open
        // and the card keeps its name.
        input.setText(" ")
        screen.editDialog.click(R.string.save)
        runMain()
        assertEquals(app.getString(R.string.device_name_empty_hint), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.editDialog.isShowing)
        screen.card("Desk")

        input.setText("Shelf")
        screen.editDialog.click(R.string.save)
        settle()
        // After settle finishes the io work of the rename, runMain(1) runs the update of the card.
        runMain(1)
        assertFalse(screen.editDialog.isShowing)
        assertEquals(app.getString(R.string.saved), toast())
        screen.card("Shelf")
        assertEquals("Shelf", repository.findDevice("AA:BB:CC:DD:EE:30").blockingGet()!!.deviceName)
    }

    @Test
    fun aDeletedLightIsToldToLeaveAndItsCardAndRowGoOrAfterNoAnswerTheFailureShows() {
        store("AA:BB:CC:DD:EE:30", "LCX1", "Desk")
        store("AA:BB:CC:DD:EE:31", "LCX1", "Shelf")
        // Only the first stored light is in range, so only its delete gets an answer.
        val light = SyncBoxStandIn.install("AA:BB:CC:DD:EE:30", "Light", "LCX1")
        val screen = search()
        screen.card("Desk").withText(R.string.delete).performClick()
        runMain()
        screen.deleteDialog.click(R.string.delete)
        waitOnMain { screen.deviceAdapter.itemCount == 1 }
        settle()
        // Deleting sends the light the type command with value 0, then removes its card and its
        // row.
        assertEquals(listOf(BleProtocolParser.buildTypeCmd(0).toList()), light.frames.map { it.toList() })
        assertEquals(app.getString(R.string.deleted), toast())
        assertEquals(listOf("Shelf"), screen.deviceAdapter.getDevices().map { it.deviceName })
        assertNull(repository.findDevice("AA:BB:CC:DD:EE:30").blockingGet())

        screen.card("Shelf").withText(R.string.delete).performClick()
        runMain()
        screen.deleteDialog.click(R.string.delete)
        // The second light is not in range and never answers, so the failure toast appears and its
        // card stays.
        waitOnMain { toast() == app.getString(R.string.delete_failed) }
        assertEquals(app.getString(R.string.delete_failed), toast())
        assertEquals(1, screen.deviceAdapter.itemCount)
    }
}
