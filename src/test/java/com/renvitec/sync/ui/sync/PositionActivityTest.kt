/*
 * Tests PositionActivity over stored lights, each also installed with SyncBoxStandIn so it is in
 * range, plus LightEmptyActivity. linked reads BleManager's connectedDeviceMap to tell which
 * lights are Active, which is how paging is checked: only the visible page of three is connected.
 * Tests scroll the page list, click a row's switch and touch the DimmerPositionView in screen
 * coordinates, then read the frames each light received and the stored row of light 0. Reopening
 * the screen checks that position and colour come back from storage.
 */
package com.renvitec.sync.ui.sync

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.baselib.view.DimmerPositionView
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.SearchLightActivity
import com.renvitec.sync.ui.search.all
import com.renvitec.sync.ui.search.click
import com.renvitec.sync.ui.search.launch
import com.renvitec.sync.ui.search.next
import com.renvitec.sync.ui.search.opened
import com.renvitec.sync.ui.search.startApp
import com.renvitec.sync.ui.search.stopApp
import com.renvitec.sync.view.MyIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.BleDevice
import unnamed.BleManager
import unnamed.BleProtocolParser
import unnamed.ConnectState
import unnamed.SyncBoxStandIn
import unnamed.runMain
import unnamed.waitOnMain

/** The position screen over stored lights, each a stand-in in range, and the screen shown when there are none. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PositionActivityTest {
    private lateinit var activity: PositionActivity
    private val root get() = activity.window.decorView
    private val manager get() = BleManager.getInstance()

    /**
     * The first descendant of type T among those all() returns; first() throws if there is none.
     */
    private inline fun <reified T : View> View.first() = all().filterIsInstance<T>().first()

    @Before
    fun setUp() = startApp()

    @After
    fun tearDown() = stopApp()

    /**
     * Appends i as one more character, so addresses keep the same form only for i from 0 to 9;
     * tests use at most 4.
     */
    private fun address(i: Int) = "00:00:00:00:00:1$i"

    /** Stores the lights as the search screen does and puts each in range. */
    private fun lights(count: Int) = (0 until count).map {
        BleDeviceRepository.getInstance()!!.insertDevices(BleDevice(address(it)).apply { modelId = "LCX12"; name = "Light $it"; deviceType = 1002 }).blockingGet()
        // The last expression, so lights returns the installed objects and a test can read light
        // i's frames.
        SyncBoxStandIn.install(address(it), "Light $it", "LCX12")
    }

    private fun open() {
        activity = launch(PositionActivity::class.java)
    }

    /**
     * Reads light 0 afresh from storage on every call.
     */
    private fun stored() = BleDeviceRepository.getInstance()!!.findDevice(address(0)).blockingGet()!!

    /**
     * False both when the address is missing from the map and when its state is not Active.
     */
    private fun linked(i: Int) = manager.connectedDeviceMap[address(i)]?.state == ConnectState.Active

    @Test
    fun lightsComeInPagesOfThreeAndOnlyTheShownPageIsConnected() {
        lights(4)
        open()
        // Four lights at three a page: the first three connect and the fourth has no entry in
        // connectedDeviceMap.
        waitOnMain { (0..2).all(::linked) }
        // Two pages for four lights at three a page.
        assertEquals(2, root.first<MyIndicator>().pageSize)
        assertTrue(address(3) !in manager.connectedDeviceMap)

        val pages = activity.findViewById<RecyclerView>(R.id.page_list)!!
        pages.smoothScrollBy(pages.width, 0)
        runMain(1)
        assertEquals(1, root.first<MyIndicator>().index)
        waitOnMain { linked(3) }
        // On page 2 the fourth light connects and the first three are no longer Active.
        assertTrue((0..2).none(::linked))

        activity.onBackPressed()
        runMain()
        // Back finishes the screen, drops the fourth light's link and starts SyncActivity.
        assertTrue(activity.isFinishing && !linked(3))
        assertEquals(SyncActivity::class.java.name, activity.next().component!!.className)
    }

    @Test
    fun afterTheScreenIsRecreatedTheLastPageStillOpensAndConnects() {
        lights(4)
        open()
        waitOnMain { (0..2).all(::linked) }
        // The rebuilt activity must load the four lights again and still connect the last one
        // after scrolling.
        activity = opened.last().recreate().get() as PositionActivity
        waitOnMain { activity.pageAdapter.itemCount == 4 }

        val pages = activity.findViewById<RecyclerView>(R.id.page_list)!!
        pages.smoothScrollBy(pages.width, 0)
        runMain(1)
        waitOnMain { linked(3) }
    }

    @Test
    fun aLightIsSwitchedTappedAndDraggedAndComesBackWhereItWasPut() {
        // single() fails unless exactly one light was installed.
        val light = lights(1).single()
        open()
        waitOnMain { linked(0) }
        val row = activity.findViewById<RecyclerView>(R.id.page_list)!!.findViewHolderForAdapterPosition(0)!!.itemView
        row.first<CompoundButton>().performClick()
        waitOnMain { light.frames.size == 1 }
        // The row's switch sends buildDimmerCmd(10) as the first frame and stores dimmer 10.
        assertEquals(BleProtocolParser.buildDimmerCmd(10).toList(), light.received()[0])
        assertEquals(10, stored().dimmer)

        val palette = root.first<DimmerPositionView>()
        val selector = palette.selectors.values.single()
        val location = IntArray(2).also(selector::getLocationOnScreen)
        val x = location[0] + selector.width / 2f
        // Touch at the selector's horizontal middle and the vertical middle of its logo, which
        // starts logoViewYPosition below its top.
        val y = location[1] + selector.logoViewYPosition + selector.logoImageHeight / 2f
        root.touch(MotionEvent.ACTION_DOWN, x, y)
        waitOnMain { light.frames.size == 2 }
        // Pressing the selector sends a blink as the second frame and marks the device selected.
        assertEquals(BleProtocolParser.buildBlinkCmd().toList(), light.received()[1])
        assertTrue(activity.pageAdapter.getDevices()[0].isSelected)

        root.touch(MotionEvent.ACTION_MOVE, x + 60, y + 40)
        root.touch(MotionEvent.ACTION_UP, x + 60, y + 40)
        waitOnMain { light.frames.size >= 4 }
        // The drag adds frames whose first bytes are XY_COLOR then DIMMER.
        assertEquals(listOf(BleProtocolParser.XY_COLOR, BleProtocolParser.DIMMER), light.frames.drop(2).map { it[0].toInt() })
        val placed = floatArrayOf(selector.x, selector.y)
        val colour = selector.shapeImageView.solidColor
        waitOnMain { stored().dimmer != 10 }
        // A null colorX counts as 0, so the check also needs a stored value.
        assertTrue((stored().colorX ?: 0) > 0)

        activity.onBackPressed()
        open()
        waitOnMain { root.first<DimmerPositionView>().selectors.isNotEmpty() }
        val again = root.first<DimmerPositionView>().selectors.values.single()
        // Position within 1 px and colour must match what was placed before leaving.
        assertEquals(placed[0], again.x, 1f)
        assertEquals(placed[1], again.y, 1f)
        assertEquals(colour, again.shapeImageView.solidColor)
    }

    @Test
    fun theEmptyScreenOpensTheSearch() {
        val empty = launch(LightEmptyActivity::class.java)
        empty.click(R.string.search_light)
        assertEquals(SearchLightActivity::class.java.name, empty.next().component!!.className)
        // The empty screen's button opens the search and finishes itself.
        assertTrue(empty.isFinishing)
    }
}
