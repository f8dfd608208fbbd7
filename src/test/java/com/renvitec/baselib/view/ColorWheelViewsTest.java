/*
 * Exercises the colour wheel widgets inside a Robolectric activity. Each test adds a view to a
 * FrameLayout content root and idles the main looper so layout runs. It then feeds MotionEvents
 * through the window's decor view at screen points taken from the views' on-screen locations.
 * Expected colours are read from the middle pixel of the palette drawable's bitmap rather than
 * hard-coded. The group tests build ten type-1 lights in three colour groups, then drag, tap,
 * merge and split those groups and inspect the wheel's child selectors and their data lists.
 */
package com.renvitec.baselib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.renvitec.baselib.R;

import unnamed.BleDevice;
import unnamed.CmdItem;
import unnamed.ColorPoint;
import unnamed.DensityUtil;

/**
 * The colour wheels in an activity, driven by touches sent through the window at screen points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ColorWheelViewsTest {
    private Activity activity;
    private FrameLayout root;

    /**
     * A fresh activity and content root per test, so views added by one test never stay in the
     * next one's hierarchy.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Runs the tasks already due on the paused main looper, such as layout passes and posted
     * runnables, without moving the clock, so delayed tasks stay pending.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dispatching from the decor view lets the hierarchy's own hit-testing and interception pick
     * the receiver, as a real finger would; the event is recycled once dispatch returns.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Screen coordinates of a view's middle, in the same space that touch() dispatches in; a
     * 100x60 view at screen (20, 300) gives (70, 330).
     */
    private static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * The cast throws ClassCastException if the resource is not a bitmap drawable; the middle
     * pixel is the colour the tests compare reported colours with.
     */
    private int paletteColour(int resId) {
        BitmapDrawable palette = (BitmapDrawable) activity.getDrawable(resId);
        return palette.getBitmap().getPixel(palette.getBitmap().getWidth() / 2, palette.getBitmap().getHeight() / 2);
    }

    @Test
    public void draggingAColourMarkerReportsTheColourUnderItInsideTheWheel() {
        DimmerColorWheelView wheel = new DimmerColorWheelView(activity);
        // Full width and 359 + 42 dp high, converted to pixels for the current density.
        root.addView(wheel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 359 + 42)));
        ColorPoint point = new ColorPoint();
        point.setColorValue(Color.GREEN);
        wheel.setData(point);
        List<float[]> reports = new ArrayList<>();
        // Records x, y and colour of every report, and checks that each report carries the same
        // ColorPoint that setData was given.
        wheel.setChangedListener((p, x, y, color, fromUser, index) -> {
            assertEquals(point, p);
            reports.add(new float[] {x, y, color});
        });
        // The wheel must be laid out before its marker and palette have screen locations worth
        // reading.
        idle();

        // The down lands on the marker itself rather than on the palette, which starts a drag of
        // that marker.
        float[] marker = centre(wheel.selectors.get(0));
        float[] wheelCentre = centre(wheel.palette);
        touch(MotionEvent.ACTION_DOWN, marker[0], marker[1]);
        // The first move stays inside the wheel, 20 px right and 30 px up from its centre; the
        // next goes to y = 1 near the top of the screen, well outside the rim.
        touch(MotionEvent.ACTION_MOVE, wheelCentre[0] + 20, wheelCentre[1] - 30);
        touch(MotionEvent.ACTION_MOVE, wheelCentre[0], 1);
        touch(MotionEvent.ACTION_UP, wheelCentre[0], 1);

        // Three reports for the down, two moves and up; only the last one, after the drag past the
        // rim, is checked in detail.
        assertEquals(3, reports.size());
        float[] last = reports.get(2);
        assertEquals(paletteColour(R.drawable.palette_color), (int) last[2]);
        assertEquals(paletteColour(R.drawable.palette_color), wheel.selectors.get(0).color);
        // Dragged past the rim, the marker stops on it, straight above the centre.
        float half = wheel.palette.getWidth() / 2f;
        // Reported x is relative to the palette, since it equals half the palette's width; the 1
        // px tolerance absorbs rounding.
        assertEquals(half, last[0], 1);
        // Half the width also stands for the vertical centre here, which holds only because the
        // palette is square; the marker sits wheelRadius above that centre.
        assertEquals(wheel.wheelRadius, half - last[1], 1);
        // Once the finger is up, the wheel holds no selection.
        assertTrue(!wheel.hasSelection());
    }

    @Test
    public void selectorsLaidOutBeforeTheirDataShowWithoutIt() {
        // Both selectors are laid out at 80x120 with no data ever set, and still build a layer
        // bitmap at their 80 px width.
        ColorDimmerSelector dimmer = new ColorDimmerSelector(activity);
        root.addView(dimmer, new FrameLayout.LayoutParams(80, 120));
        ColorWheelSelector group = new ColorWheelSelector(activity);
        root.addView(group, new FrameLayout.LayoutParams(80, 120));
        idle();
        assertEquals(80, dimmer.layerBitmap.getWidth());
        assertEquals(80, group.layerBitmap.getWidth());
    }

    /**
     * Set by groupWheel(); only the tests that call it use it.
     */
    private ColorWheelView groupWheel;

    /** A colour wheel with three groups: 2 red lights, 1 blue light and 7 white lights. */
    private void groupWheel() {
        groupWheel = new ColorWheelView(activity);
        // The wheel is laid out before any lights arrive, so it already has its size when
        // setDataList places the groups.
        root.addView(groupWheel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 359 + 105)));
        idle();
        List<CmdItem> lights = new ArrayList<>();
        // Two red lights at x 100 dp, one blue at 180 dp and seven white at 260 dp, all at y 150
        // dp.
        addLights(lights, 2, Color.RED, 100);
        addLights(lights, 1, Color.BLUE, 180);
        addLights(lights, 7, Color.WHITE, 260);
        groupWheel.setDataList(lights);
        idle();
    }

    /**
     * Each address ends in the list's size before the add and in xDp, so addresses stay unique
     * within one list; the blue light added after two reds gets "00:00:00:00:2:180".
     */
    private void addLights(List<CmdItem> lights, int count, int colour, int xDp) {
        for (int i = 0; i < count; i++) {
            BleDevice light = new BleDevice("00:00:00:00:" + lights.size() + ":" + xDp);
            light.setType(1);
            light.setModelId("LCX12");
            light.setRgbColor(colour);
            light.setXPosition(DensityUtil.dp2px(activity, xDp));
            light.setYPosition(DensityUtil.dp2px(activity, 150));
            lights.add(light);
        }
    }

    /**
     * Keeps the wheel's child order, which the tests index into: red, blue, white, and a group
     * split off later comes last.
     */
    private List<ColorWheelSelector> groups() {
        List<ColorWheelSelector> groups = new ArrayList<>();
        for (int i = 0; i < groupWheel.getChildCount(); i++) {
            if (groupWheel.getChildAt(i) instanceof ColorWheelSelector) {
                groups.add((ColorWheelSelector) groupWheel.getChildAt(i));
            }
        }
        return groups;
    }

    /**
     * Presses at the view's middle and waits. It then makes a short 30 px diagonal move before
     * jumping to the target, lifts, and idles so posted work such as a merge completes.
     */
    private void drag(View from, float[] to) {
        float[] start = centre(from);
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        // A group of two or more moves only after the 100 ms tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 30);
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
        idle();
    }

    @Test
    public void draggingAGroupPicksItsColourAndDroppingMergesUpToEight() {
        groupWheel();
        ColorWheelSelector red = groups().get(0), blue = groups().get(1), white = groups().get(2);
        // Child 0 is taken as the palette, so its middle is the wheel's centre.
        float[] wheelCentre = centre(groupWheel.getChildAt(0));

        // Dropping blue on the wheel centre picks the palette's middle colour, and leaves the
        // group selected with its one light checked.
        drag(blue, wheelCentre);
        assertEquals(paletteColour(R.drawable.palette_color), blue.color);
        assertTrue(blue.isSelected() && blue.getDataList().get(0).isChecked());

        // Dropping blue onto red merges them: 2 + 1 = 3 lights in red, all checked, and two groups
        // remain.
        drag(blue, centre(red));
        assertEquals(2, groups().size());
        assertEquals(3, red.getDataList().size());
        for (CmdItem light : red.getDataList()) {
            assertTrue(light.isChecked());
        }

        // Red's 3 plus white's 7 would make 10, above the limit of eight, so a toast refuses the
        // merge and both groups keep their lights.
        drag(red, centre(white));
        assertEquals("最多只能合并8个灯", ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups().size());
        assertEquals(7, white.getDataList().size());
    }

    @Test
    public void aGrowingListShowsOnlyLightsOfType1AndGroupsThemByColour() {
        // Rebuilds the current 10 lights, then adds a red at 100 dp at index 10 and a green at 300
        // dp at index 11.
        groupWheel();
        List<CmdItem> lights = new ArrayList<>();
        for (ColorWheelSelector group : groups()) {
            lights.addAll(group.getDataList());
        }
        addLights(lights, 1, Color.RED, 100);
        addLights(lights, 1, Color.GREEN, 300);
        ((BleDevice) lights.get(11)).setType(3);
        // Index 11 is the green light just made type 3, so it should not show, leaving three
        // groups with the new red joined to the red group as its third light.
        groupWheel.setDataList(lights);
        assertEquals(3, groups().size());
        assertEquals(3, groups().get(0).getDataList().size());
    }

    @Test
    public void aShortTapOpensTheDiscWheelWhereDraggingADiscSplitsItsLightOff() {
        // A down and up without waiting is a tap; advancing 400 ms lets the delayed tap handling
        // open the disc wheel, child 1, with one disc per red light.
        groupWheel();
        ColorWheelSelector red = groups().get(0);
        CmdItem second = red.getDataList().get(1);
        float[] start = centre(red);
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        touch(MotionEvent.ACTION_UP, start[0], start[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        DiscWheelView discWheel = (DiscWheelView) groupWheel.getChildAt(1);
        assertEquals(View.VISIBLE, discWheel.getVisibility());
        assertEquals(2, discWheel.selectors.size());

        // Dragging the second disc 40 px sideways and waiting hides the disc wheel. Its light then
        // moves out of red, which keeps one light, into a fourth group added last, which is
        // selected with the light checked.
        float[] disc = centre(discWheel.selectors.get(1));
        touch(MotionEvent.ACTION_DOWN, disc[0], disc[1]);
        touch(MotionEvent.ACTION_MOVE, disc[0] + 40, disc[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(View.GONE, discWheel.getVisibility());
        assertEquals(4, groups().size());
        assertEquals(1, red.getDataList().size());
        assertEquals(second, groups().get(3).getDataList().get(0));
        assertTrue(groups().get(3).isSelected() && second.isChecked());
    }

    @Test
    public void theDiscWheelKeepsItsDiscsRoundItsCentreAndLetsADiscGoDraggedAnyWay() {
        // After a first layout at 400 px, the wheel is widened to 500 px. The top disc must still
        // sit centred horizontally and radius above the centre, which shows disc positions are
        // recomputed on relayout.
        DiscWheelView discWheel = new DiscWheelView(activity);
        root.addView(discWheel, new FrameLayout.LayoutParams(400, 400));
        List<CmdItem> lights = new ArrayList<>();
        addLights(lights, 2, Color.RED, 100);
        discWheel.setModels(lights);
        idle();
        discWheel.getLayoutParams().width = 500;
        discWheel.requestLayout();
        idle();
        DiscWheelSelector top = discWheel.selectors.get(0);
        assertEquals(discWheel.getWidth() / 2f, top.getX() + top.getWidth() / 2f, 1);
        assertEquals(discWheel.getHeight() / 2f - discWheel.radius, top.getY() + top.getHeight() / 2f, 1);

        List<CmdItem> apart = new ArrayList<>();
        // Two leftward moves of 40 and 60 px on the second disc yield exactly one apart report,
        // for that disc's light, so a leftward drag detaches it and further movement does not
        // report again.
        discWheel.setApartChangedListener(apart::add);
        float[] disc = centre(discWheel.selectors.get(1));
        touch(MotionEvent.ACTION_DOWN, disc[0], disc[1]);
        touch(MotionEvent.ACTION_MOVE, disc[0] - 40, disc[1]);
        touch(MotionEvent.ACTION_MOVE, disc[0] - 60, disc[1]);
        assertEquals(List.of(lights.get(1)), apart);
    }
}
