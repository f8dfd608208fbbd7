/*
 * Robolectric tests drive MainActivity and its first tab, SyncFragment, against a box installed
 * through SyncBoxStandIn. They check page switching, the broadcasts the activity reacts to, the
 * tab's dialogs, switch and brightness bar, and which BLE frames reach the box and which values
 * are stored. Every test starts with startApp and ends with stopApp, which destroys each
 * controller that launch recorded and fails on any collected Rx error. openConnected is the shared
 * precondition for tests that need a connected tab. fragment and tab are getters read on each use,
 * so after activity is reassigned they follow the newest screen.
 */
package com.renvitec.sync.ui.main

import android.content.Intent
import android.os.Process
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.SearchLightActivity
import com.renvitec.sync.ui.search.click
import com.renvitec.sync.ui.search.drag
import com.renvitec.sync.ui.search.launch
import com.renvitec.sync.ui.search.next
import com.renvitec.sync.ui.search.opened
import com.renvitec.sync.ui.search.settle
import com.renvitec.sync.ui.search.startApp
import com.renvitec.sync.ui.search.stopApp
import com.renvitec.sync.ui.search.withText
import com.renvitec.sync.ui.sync.EditColorActivity
import com.renvitec.sync.ui.sync.LightEmptyActivity
import com.renvitec.sync.ui.sync.PositionActivity
import com.renvitec.sync.ui.sync.bleCallbacks
import com.renvitec.sync.ui.sync.computationInOrder
import com.renvitec.sync.ui.sync.received
import com.renvitec.sync.ui.sync.shows
import com.renvitec.sync.ui.sync.storeBox
import com.renvitec.sync.ui.sync.storedBox
import com.renvitec.sync.ui.sync.touch
import com.renvitec.sync.ui.sync.viewmodel.SyncViewModel
import com.renvitec.sync.view.CustomSeekbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import unnamed.AppSetup
import unnamed.BOX_ADDRESS
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.SecondTabFragment
import unnamed.SyncBoxStandIn
import unnamed.SyncFragment
import unnamed.connectBox
import unnamed.runMain
import unnamed.waitOnMain

/** The main screen and its first tab, the sync fragment, against the stand-in box. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    /**
     * single() throws if the activity holds no SyncFragment or more than one, so a failure here
     * means the tab was never added or was added twice.
     */
    private val fragment get() = activity.supportFragmentManager.fragments.filterIsInstance<SyncFragment>().single()
    /**
     * requireView throws once the fragment's view is gone, so read tab only while the fragment is
     * attached (theTurningImageStopsWithTheTabsView reads nothing from it after detach).
     */
    private val tab get() = fragment.requireView()
    /**
     * Set only by openConnected; tests that install a box in another way must not read this field,
     * or they get an UninitializedPropertyAccessException.
     */
    private lateinit var box: SyncBoxStandIn

    @Before
    fun setUp() = startApp()

    @After
    fun tearDown() = stopApp()

    private fun openConnected() {
        // The box is installed and stored before launch because the tab ignores a box that is not
        // stored; withNoBoxStoredTheSyncTabIgnoresABoxConnecting checks that case.
        box = SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01")
        storeBox()
        activity = launch(MainActivity::class.java)
        // The activity connects on its own after launch, so the test waits for the connected
        // status before it touches any control.
        waitOnMain { tab.shows(R.string.status_connected) }
    }

    /**
     * Returns the dialog shown most recently anywhere in the test, so after each click it refers
     * to the dialog that click just opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * nextStartedActivity consumes the intent it returns, so each call sees the following start;
     * the !! fails the test when nothing was started.
     */
    private fun nextStarted() = activity.next().component!!.className

    @Test
    fun tabsSwitchPagesAndTheReceiverHandlesItsFourBroadcasts() {
        activity = launch(MainActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)!!
        // The settings button turns the pager to page 1, which holds the second tab, and the light
        // button turns it back to page 0.
        activity.findViewById<View>(R.id.rb_setting)!!.performClick()
        assertEquals(1, pager.currentItem)
        assertTrue(activity.adapter.getItem(1) is SecondTabFragment)
        activity.findViewById<View>(R.id.rb_light)!!.performClick()
        assertEquals(0, pager.currentItem)

        val blur = activity.findViewById<View>(R.id.blur_view)!!
        // Each broadcast is delivered through the main looper, so runMain has to run before the
        // blur view's visibility changes.
        activity.sendBroadcast(Intent("open_blur"))
        runMain()
        assertEquals(View.VISIBLE, blur.visibility)
        activity.sendBroadcast(Intent("close_blur"))
        runMain()
        assertEquals(View.GONE, blur.visibility)
        activity.sendBroadcast(Intent("close_main"))
        runMain()
        assertTrue(activity.isFinishing)
        // The view model is read before the screen is destroyed, because after destruction the
        // fragment getter can no longer find the fragment.
        val model = fragment.viewModel
        // removeLast takes this controller out of opened so stopApp does not destroy it a second
        // time; destruction has to remove the view model from the BLE callbacks and dispose its
        // subscription.
        opened.removeLast().pause().stop().destroy()
        assertFalse(model in bleCallbacks())
        assertTrue(model.disposable!!.isDisposed)

        activity = launch(MainActivity::class.java)
        activity.sendBroadcast(Intent("exit_app"))
        runMain()
        // ShadowProcess records a killProcess call on the app's own pid, so exit_app both finishes
        // the screen and ends the process.
        assertTrue(activity.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun hidingAndShowingTheSyncTabTellsItsViewModelSo() {
        activity = launch(MainActivity::class.java)
        val shown = mutableListOf<Boolean>()
        // The replacement view model records each visibility call. commitNow runs the hide and the
        // show at once, so the list reads false and then true before the assert.
        fragment.viewModel = object : SyncViewModel() {
            override fun onVisibilityChanged(show: Boolean) { shown += show }
        }
        activity.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        assertEquals(listOf(false, true), shown)
    }

    @Test
    fun withNoBoxStoredTheSyncTabIgnoresABoxConnecting() {
        computationInOrder()
        activity = launch(MainActivity::class.java)
        connectBox()
        settle()
        // No box is stored, so the connecting box never becomes the selected model and the value
        // stays null.
        assertEquals(null, fragment.viewModel.selectedModel.value)
    }

    @Test
    fun theSyncTabOpensOnTheStoredBoxAndEachDialogSendsAndStoresItsChoice() {
        openConnected()
        assertTrue(tab.shows("Sync box 1"))
        val blur = activity.findViewById<View>(R.id.blur_view)!!

        fragment.binding.showModelLayout.performClick()
        runMain()
        // The blur view shows only while a dialog is open and goes away once a choice closes it.
        assertEquals(View.VISIBLE, blur.visibility)
        dialog().click(R.string.model_game)
        runMain()
        assertFalse(dialog().isShowing)
        assertEquals(View.GONE, blur.visibility)

        fragment.binding.showRateLayout.performClick()
        runMain()
        val strengths = dialog().findViewById<RecyclerView>(R.id.strength_list)!!
        // The strength list needs its rows bound before the row at adapter position 3, the fourth,
        // can be clicked.
        strengths.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        runMain()
        assertFalse(dialog().isShowing)

        fragment.binding.showSignalImage.performClick()
        runMain()
        dialog().click(R.string.signal_on)
        // Each of the three dialog choices sends one frame, so the test waits until the box has
        // three.
        waitOnMain { box.frames.size == 3 }
        assertFalse(dialog().isShowing)

        // The expected frames follow the order of the dialogs: model_game is sent as id 2, the
        // fourth strength row as rate 3 and signal_on as value 1. The stored box must hold the
        // same three values.
        val sent = with(BleProtocolParser) { listOf(buildIdCmd(2), buildByteCmd(3), buildValueCmd(1)) }
        assertEquals(sent.map { it.toList() }, box.received())
        val stored = storedBox()
        assertEquals(listOf(2, 3, 1), listOf(stored.typeId, stored.rate, stored.signal))
    }

    @Test
    fun theSwitchShowsTheColourGroupsAndTheBrightnessBarSendsAndStoresItsValue() {
        openConnected()
        val binding = fragment.binding
        // The colour groups stay hidden until the switch is on.
        assertEquals(View.GONE, binding.colorList.visibility)
        binding.switchCheckBox.performClick()
        runMain()
        assertTrue(binding.switchCheckBox.isChecked)
        assertEquals(View.VISIBLE, binding.colorList.visibility)
        // A second pass of the main looper lets the list bind its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        runMain()
        binding.colorList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // A finger drags the bar from 80% to 30% in small steps and lifts there.
        val seekbar = binding.seekbarLayout.getChildAt(0) as CustomSeekbar
        // getLocationOnScreen fills the array with x and y, and touches are placed relative to
        // that point.
        val at = IntArray(2).also(seekbar::getLocationOnScreen)
        val y = at[1] + seekbar.height / 2f
        val lift = seekbar.width * 0.3f
        val screen = activity.window.decorView
        screen.touch(MotionEvent.ACTION_DOWN, at[0] + seekbar.width * 0.8f, y)
        // The finger steps from 80% down to 30% of the width, 10 pixels at a time. With a width of
        // 1000 the x values are 800, 790 … 300. The extra move at lift lands exactly on 30% when
        // that value has a fraction.
        for (x in (seekbar.width * 0.8f).toInt() downTo lift.toInt() step 10) screen.touch(MotionEvent.ACTION_MOVE, at[0] + x.toFloat(), y)
        screen.touch(MotionEvent.ACTION_MOVE, at[0] + lift, y)
        screen.touch(MotionEvent.ACTION_UP, at[0] + lift, y)
        // The inverse of the bar's thumb width. With minWidth 100, scale 2 and a lift of 300,
        // value is (300 − 100) / 2 = 100, and the check at the end expects a thumb width of 100 ×
        // 2 + 100 = 300.
        val value = ((lift - seekbar.minWidth) / seekbar.scale).toInt()
        // The bar sends its value when the finger lifts, so the wait ends once the last frame is
        // the colour command for that value.
        waitOnMain { box.received().last() == BleProtocolParser.buildColorCmd(value).toList() }
        val colours = fragment.colorAdapter.items!![1].colorValues
        // The switch's flag-on frame comes first, then the array frame for the group at position 1
        // with its colour values.
        val sent = with(BleProtocolParser) { listOf(buildFlagCmd(true), buildArrayCmd(0, 2, colours)) }
        assertEquals(sent.map { it.toList() }, box.received().take(2))
        // Dragging the bar must not turn the pager away from the sync tab.
        assertEquals(0, activity.findViewById<ViewPager>(R.id.view_pager)!!.currentItem)
        assertEquals(value, storedBox().temperature)
        runMain()
        // The thumb is laid out after the value is stored, so another runMain runs before its
        // width is read.
        assertEquals((value * seekbar.scale + seekbar.minWidth).toInt(), seekbar.thumbView.layoutParams.width)

        // The edit button inside the row at position 2 opens EditColorActivity and passes that
        // row's position under "position".
        binding.colorList.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.edit_view)!!.performClick()
        val edit = activity.next()
        assertEquals(EditColorActivity::class.java.name, edit.component!!.className)
        assertEquals(2, edit.getIntExtra("position", -1))
    }

    @Test
    fun theTurningImageStopsWithTheTabsView() {
        SyncBoxStandIn.install(BOX_ADDRESS, "Box", "SB01").state[9] = 1 // the box is syncing
        storeBox()
        activity = launch(MainActivity::class.java)
        waitOnMain { tab.shows(R.string.status_connected) }
        // The host runs any animation to its end at once; the box's next report starts the rotation again.
        fragment.viewModel.selectedModel.run { value = value }
        val rotation = fragment.rotateAnimator
        assertTrue(rotation.isStarted)
        // Detaching destroys the tab's view, and the rotation has to stop with it.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        assertFalse(rotation.isStarted)
    }

    @Test
    fun reconnectConnectsTheBoxAgainAfterItsLinkIsLost() {
        openConnected()
        // With the box silent, the switch's frame goes unanswered, so the tab falls back to
        // disconnected and disables the switch.
        box.answering = false
        fragment.binding.switchCheckBox.performClick()
        waitOnMain { tab.shows(R.string.status_disconnected) }
        assertFalse(fragment.binding.switchCheckBox.isEnabled)

        box.answering = true
        // Once the box answers again, the reconnect button brings the status back to connected.
        tab.withText(R.string.reconnect).performClick()
        waitOnMain { tab.shows(R.string.status_connected) }
    }

    @Test
    fun withLightsAddedThroughTheLightSearchTheTabKeepsTheBoxAndPositionsOpensThePositionScreen() {
        openConnected()
        // No lights are stored yet, so the position button opens LightEmptyActivity.
        fragment.binding.goPositionImage.performClick()
        runMain()
        assertEquals(LightEmptyActivity::class.java.name, nextStarted())

        // Two lights found by the light search, each bubble dropped on the drop area.
        val main = opened.last()
        listOf("AA:BB:CC:DD:EE:11", "AA:BB:CC:DD:EE:12").forEach { SyncBoxStandIn.install(it, "Light", "LCX12") }
        // Marks the guide as already seen so the search screen does not open MaskActivity.
        AppSetup.getInstance().isMaskShown = true
        val search = launch(SearchLightActivity::class.java).also { settle(); runMain(1) }
        // A dropped bubble leaves activeViews, so taking the first bubble each time drags two
        // different lights.
        repeat(2) { search.drag(search.activeViews.first()) { search.binding.dropArea } }
        assertEquals(2, search.deviceAdapter.itemCount)
        opened.removeLast().pause().stop().destroy() // the user leaves the search

        // Pausing and resuming makes the tab check again; it should reach stateFound now that
        // lights are stored.
        main.pause().resume()
        waitOnMain { fragment.viewModel.stateLiveData.value == fragment.viewModel.stateFound }
        fragment.binding.goPositionImage.performClick()
        runMain()
        assertEquals(PositionActivity::class.java.name, nextStarted())

        // A new main screen, every link let go as after a new start, connects and drives the box.
        BleManager.getInstance().run { connectedIdMap.keys.forEach(::unbindDevice) }
        runMain()
        // activity is reassigned, so fragment and tab read the new screen from here on.
        activity = launch(MainActivity::class.java)
        waitOnMain { tab.shows(R.string.status_connected) }
        assertTrue(tab.shows("Sync box 1"))
        // Clearing the frames leaves only what the switch sends, which must be exactly the flag-on
        // frame.
        box.frames.clear()
        fragment.binding.switchCheckBox.performClick()
        waitOnMain { box.received() == listOf(BleProtocolParser.buildFlagCmd(true).toList()) }
    }
}
