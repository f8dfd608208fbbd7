/*
 * Tests the room palette view with one connected light given to DimmerPositionView in a fresh
 * activity. Touches go through the decor view at the light's logo, and the select and move
 * listeners copy every callback's arguments into lists for the assertions. The first test walks
 * through selection, position mode and height mode in that order on the same selector. The second
 * checks that the logo scales back after a selection is undone at once.
 */
package com.renvitec.baselib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BleDevice;

/**
 * The room palette in an activity with one connected light, driven by touches sent through the
 * window at screen points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DimmerPositionViewTest {
    /**
     * JUnit makes a new instance per test, so the activity and both record lists start fresh for
     * each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object[]> selected = new ArrayList<>();
    private final List<Object[]> moved = new ArrayList<>();

    /**
     * Advances the main looper clock by 300 ms, running every delayed task that falls due in that
     * time.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The middle of the light's logo on the screen. */
    private static float[] logo(DimmerPositionSelector selector) {
        // x is the selector's horizontal middle; y is its top plus the logo's offset and half the
        // logo's height, so the touch hits the logo wherever it has been moved to.
        int[] location = new int[2];
        selector.getLocationOnScreen(location);
        return new float[] {location[0] + selector.getWidth() / 2f,
                location[1] + selector.getLogoViewYPosition() + selector.getLogoImageHeight() / 2f};
    }

    @Test
    public void touchingALightSelectsItAndDraggingMovesItOrItsHeight() {
        DimmerPositionView view = new DimmerPositionView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        BleDevice light = new BleDevice("00:00:00:00:00:01");
        light.setModelId("LCX12");
        light.setConnectStatus(1);
        view.setSelectChangeListener((device, fromUser) -> selected.add(new Object[] {device, fromUser}));
        // Each move report is kept as device, x, y, height, colour list and position list, indexed
        // 0 to 5 below.
        view.setMoveChangeListener((device, x, y, height, colors, positions) -> moved.add(new Object[] {device, x, y, height, colors, positions}));
        view.setModels(Collections.singletonList(light));
        settle();
        DimmerPositionSelector selector = view.selectors.get(light);

        float[] start = logo(selector);
        // The down on the logo selects the light, giving one select callback with that light and
        // fromUser true.
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        settle();
        assertEquals(1, selected.size());
        assertSame(light, selected.get(0)[0]);
        assertTrue((Boolean) selected.get(0)[1]);

        // Position mode: the light follows the finger onto the palette and reports where it is.
        touch(MotionEvent.ACTION_MOVE, start[0] + 60, start[1] + 40);
        // One move gives one report, whose x and y equal the selector's own position after it
        // followed the finger. The colour list is not empty, and the first position index lies in
        // the range 1 to 11.
        assertEquals(1, moved.size());
        Object[] report = moved.get(0);
        assertSame(light, report[0]);
        assertEquals(selector.getX(), (Float) report[1], 0.01f);
        assertEquals(selector.getY(), (Float) report[2], 0.01f);
        assertFalse(((List<?>) report[4]).isEmpty());
        int position = (Integer) ((List<?>) report[5]).get(0);
        assertTrue(position >= 1 && position <= 11);
        touch(MotionEvent.ACTION_UP, start[0] + 60, start[1] + 40);

        // Height mode: the light keeps its place and a drag moves its logo up the wall.
        view.setHeightModel(true);
        // Let the mode switch finish before recording the selector's place and logo offset.
        settle();
        float x = selector.getX();
        float logoY = selector.getLogoViewYPosition();
        float[] logo = logo(selector);
        moved.clear();
        touch(MotionEvent.ACTION_DOWN, logo[0], logo[1]);
        touch(MotionEvent.ACTION_MOVE, logo[0], logo[1] - 20);
        // Dragging up 20 px lowers the logo offset by 20 and leaves x alone. Reported y is the
        // selector's top plus the new offset, and height is the measured height minus it; a 300 px
        // selector with offset 100 becomes offset 80 and reports 220.
        assertEquals(logoY - 20, selector.getLogoViewYPosition(), 0.01f);
        assertEquals(x, selector.getX(), 0.01f);
        report = moved.get(0);
        assertEquals(selector.getY() + logoY - 20, (Float) report[2], 0.01f);
        assertEquals((int) (selector.getMeasuredHeight() - (logoY - 20)), report[3]);
        assertNotEquals(0, ((List<?>) report[4]).size());
    }

    @Test
    public void aSelectionUndoneWhileTheLogoScalesScalesItBack() {
        // Deselected straight after being selected, before the scale animation has run.
        DimmerPositionView view = new DimmerPositionView(activity);
        activity.setContentView(view);
        BleDevice light = new BleDevice("00:00:00:00:00:01");
        light.setModelId("LCX12");
        view.setModels(Collections.singletonList(light));
        settle();
        DimmerPositionSelector selector = view.selectors.get(light);
        selector.setSelected(true);
        selector.setSelected(false);
        settle();
        // Two 300 ms waits let both the selecting and the undoing animations finish, leaving the
        // logo at its 0.3 scale.
        settle();
        assertEquals(0.3f, selector.logoView.getScaleY(), 0.001f);
    }
}
