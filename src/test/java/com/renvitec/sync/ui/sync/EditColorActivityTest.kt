/*
 * Exercises EditColorActivity on colour group 1 with the box stored and connected: points seeded
 * from the group's colours, choosing a point in the grid, dragging the colour wheel's selector,
 * add, delete, save and back. setUp launches the screen with extra position 1 and waits for three
 * grid items. Results are read from the grid adapter's items, the points ColorPointRepository
 * stores for group 1, the colour values of the group's entry and the frames the connected box
 * received. Touches go to the decor view in screen coordinates; native graphics and a fixed screen
 * size give views real sizes and positions.
 */
package com.renvitec.sync.ui.sync

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.renvitec.baselib.repository.BleDeviceRepository
import com.renvitec.baselib.repository.ColorPointRepository
import com.renvitec.sync.R
import com.renvitec.sync.ui.search.click
import com.renvitec.sync.ui.search.launch
import com.renvitec.sync.ui.search.startApp
import com.renvitec.sync.ui.search.stopApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.BOX_ADDRESS
import unnamed.BleProtocolParser
import unnamed.ColorPoint
import unnamed.SyncBoxStandIn
import unnamed.connectBox
import unnamed.runMain
import unnamed.waitOnMain

/** The colour editor, opened on group 1 as the sync screen opens it, with the box connected. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class EditColorActivityTest {
    /**
     * Set in setUp from connectBox's first value; tests read its frames.
     */
    private lateinit var box: SyncBoxStandIn
    private lateinit var activity: EditColorActivity
    private val root get() = activity.window.decorView
    private val repository get() = ColorPointRepository.getInstance()!!
    /**
     * One item per colour point; !! fails if the adapter holds no list.
     */
    private val points get() = activity.gridAdapter.items!!

    @Before
    fun setUp() {
        startApp()
        storeBox()
        box = connectBox().first
        activity = launch(EditColorActivity::class.java, Intent(RuntimeEnvironment.getApplication(), EditColorActivity::class.java).putExtra("position", 1))
        // Three is this group's seeded point count, so reaching it means loading has ended.
        waitOnMain { activity.gridAdapter.itemCount == 3 }
    }

    @After
    fun tearDown() = stopApp()

    /**
     * blockingFirst takes the first emission, the points stored for group 1 at that moment.
     */
    private fun storedPoints() = repository.queryColorPoints(1).blockingFirst()

    /**
     * Index 1 of the group list is the group the screen was opened on with position 1.
     */
    private fun group() = repository.queryColorMusics().blockingFirst()[1].colorValues.toList()

    /**
     * Screen position of the view's middle: getLocationOnScreen's top-left plus half the size; a
     * view at (100, 200) sized 40 by 60 gives (120, 230).
     */
    private fun View.centre(): FloatArray {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return floatArrayOf(location[0] + width / 2f, location[1] + height / 2f)
    }

    @Test
    fun aGroupsPointsAreSeededFromItsColoursAndSaveReplacesStoresAndSendsThem() {
        val seeded = group()
        // Six swatches are offered while the grid holds three points, and the grid's span equals
        // the point count.
        assertEquals(6, activity.colorAdapter.itemCount)
        assertEquals(seeded, points.map { it.colorValue })
        assertEquals(seeded, storedPoints().map { it.colorValue })
        assertEquals(3, (activity.binding.colorGrid.layoutManager as GridLayoutManager).spanCount)
        val wheel = activity.binding.colorWheel
        // The wheel's single selector is bound to the chosen point, the first one at start.
        assertSame(points[0], wheel.selectors[0].colorPoint)

        // Choose the third point and drag it to the middle of the wheel.
        activity.binding.colorGrid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        runMain()
        assertSame(points[2], wheel.selectors[0].colorPoint)
        val from = wheel.selectors[0].centre()
        val to = wheel.palette.centre()
        root.touch(MotionEvent.ACTION_DOWN, from[0], from[1])
        // The drag ends 30 px right of the palette centre, so the colour changes and the point's
        // x, in palette coordinates, is width / 2 + 30 within 1.
        root.touch(MotionEvent.ACTION_MOVE, to[0] + 30, to[1])
        root.touch(MotionEvent.ACTION_UP, to[0] + 30, to[1])
        val picked = points[2]
        assertEquals(wheel.selectors[0].color, picked.colorValue)
        assertNotEquals(seeded[2], picked.colorValue)
        assertEquals(wheel.palette.width / 2f + 30, picked.x, 1f)

        // Add copies the last point; delete drops the chosen one and goes back to the first.
        activity.click(R.string.add_color)
        runMain()
        assertEquals(listOf(seeded[0], seeded[1], picked.colorValue, picked.colorValue), points.map { it.colorValue })
        // Span follows the point count: 4 after the add.
        assertEquals(4, (activity.binding.colorGrid.layoutManager as GridLayoutManager).spanCount)
        activity.click(R.string.delete_color)
        runMain()
        assertEquals(0, activity.gridAdapter.selectedPosition)
        val edited = listOf(seeded[0], seeded[1], picked.colorValue)
        assertEquals(edited, points.map { it.colorValue })

        activity.click(R.string.save)
        waitOnMain { activity.isFinishing }
        assertEquals(edited, storedPoints().map { it.colorValue })
        assertEquals(edited, group())
        // Save sends exactly one frame, buildArrayCmd(0, 2, colours), and stores the edited
        // colours both as points and in the group.
        assertEquals(listOf(BleProtocolParser.buildArrayCmd(0, 2, edited.toIntArray()).toList()), box.received())
    }

    @Test
    fun backLeavesWithoutSaving() {
        val seeded = group()
        activity.click(R.string.add_color)
        // No runMain between add and back; nothing may be stored or sent.
        activity.click(R.string.back)
        waitOnMain { activity.isFinishing }
        assertEquals(seeded, group())
        assertEquals(3, storedPoints().size)
        assertTrue(box.frames.isEmpty())
    }

    @Test
    fun withNoBoxStoredEveryPointCanBeDeletedAndAddedBackAndTheGroupIsSaved() {
        // Only the box row is removed; the box stays connected, and a second editor is launched
        // over the first.
        BleDeviceRepository.getInstance()!!.deleteDevice(BOX_ADDRESS).blockingGet()
        activity = launch(EditColorActivity::class.java, Intent(RuntimeEnvironment.getApplication(), EditColorActivity::class.java).putExtra("position", 1))
        waitOnMain { activity.gridAdapter.itemCount == 3 }
        repeat(3) { activity.click(R.string.delete_color); runMain() }
        // With every point deleted the span stays 1, since a GridLayoutManager span cannot be
        // below 1.
        assertEquals(1, (activity.binding.colorGrid.layoutManager as GridLayoutManager).spanCount)
        activity.click(R.string.add_color)
        runMain()
        // Add on an empty list gives one point.
        assertEquals(1, points.size)

        activity.click(R.string.save)
        waitOnMain { activity.isFinishing }
        assertEquals(listOf(points[0].colorValue), storedPoints().map { it.colorValue })
        assertEquals(storedPoints().map { it.colorValue }, group())
    }
}
