/*
 * Checks the shaped views by drawing them into 80x40 ARGB bitmaps and sampling pixels. The
 * ViewBindings adapters or the views' setters first apply solid fills, gradients, tints and
 * strokes. Every view built from attributes gets a 4 px white stroke, dash lengths and a gradient
 * orientation. The last test lays out the seekbar so that each progress step is 2 px wide and
 * checks the progress reported for three touch positions.
 */
package com.renvitec.baselib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvitec.baselib.R;
import com.renvitec.sync.view.CustomSeekbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BleDevice;

/**
 * The shaped views as the binding adapters colour them, drawn into bitmaps, and the seekbar.
 * Grey colours keep their value through the views' saturation filter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapedViewsTest {
    /**
     * Red, green and blue are equal in each, at 0x20, 0x80 and 0xE0 for dark, middle and light.
     */
    private static final int DARK = 0xFF202020, GREY = 0xFF808080, LIGHT = 0xFFE0E0E0;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AttributeSet shape(String orientation) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cs_strokeWidth, "4px")
                .addAttribute(R.attr.cs_strokeColor, "#FFFFFFFF")
                .addAttribute(R.attr.cs_dashWidth, "6px")
                .addAttribute(R.attr.cs_dashGap, "2px")
                .addAttribute(R.attr.cs_gradientOrientation, orientation)
                .build();
    }

    /**
     * Measures exactly 80x40, lays out at the origin and draws into a new bitmap, so no parent or
     * window is needed.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 80, 40);
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compares the four bytes separately, blue, green, red, then alpha, and fails on the first
     * that differs by more than the tolerance; 0xFF808080 against 0xFF818080 differs by 1 in red
     * and passes at tolerance 1.
     */
    private static void assertNear(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            int difference = Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF));
            assertTrue(Integer.toHexString(actual) + " for " + Integer.toHexString(expected), difference <= tolerance);
        }
    }

    @Test
    public void theAdaptersFillAndStrokeTheShapedViews() {
        CustomShapeConstraintLayout layout = new CustomShapeConstraintLayout(activity, shape("left_right"));
        ViewBindings.bindConstraintBackground(layout, new int[] {GREY});
        // One colour gives a solid fill, so the middle pixel matches within 1.
        assertNear(GREY, draw(layout).getPixel(40, 20), 1);
        ViewBindings.bindConstraintBackground(layout, new int[] {DARK, LIGHT});
        Bitmap gradient = draw(layout);
        // Two colours give a left-to-right gradient; pixels 5 and 74 are near the ends but not on
        // them, hence the tolerance of 16.
        assertNear(DARK, gradient.getPixel(5, 20), 16);
        assertNear(LIGHT, gradient.getPixel(74, 20), 16);

        CustomShapeImageView image = new CustomShapeImageView(activity, shape("left_right"));
        ViewBindings.bindImageBackground(image, new int[] {LIGHT, DARK});
        Bitmap reversed = draw(image);
        // Colours in the other order give the reversed gradient on the image view.
        assertNear(LIGHT, reversed.getPixel(5, 20), 16);
        assertNear(DARK, reversed.getPixel(74, 20), 16);

        BleDevice light = new BleDevice("00:00:00:00:00:01");
        light.setType(1);
        light.setDecodeColorIndex(1);
        light.setRgbColor(GREY);
        light.setSelected(true);
        // A selected type-1 light tints the image with its grey colour.
        ViewBindings.bindImageTint(image, light);
        assertNear(GREY, draw(image).getPixel(40, 20), 1);

        // The card's stroke takes the light's colour and is dashed 6 on, 2 off along its edge.
        CustomShapeCardView card = new CustomShapeCardView(activity, shape("left_right"));
        // The card's stroke comes from the same light.
        ViewBindings.bindCardStroke(card, light);
        Bitmap stroke = draw(card);
        int on = 0;
        // Counts the 64 top-row pixels from x 8 to 71 whose blue channel is within 1 of grey. A 6
        // on, 2 off dash gives about 48 of them, so more than 40 means the stroke is there and
        // mostly drawn.
        for (int x = 8; x < 72; x++) {
            if (Math.abs((stroke.getPixel(x, 1) & 0xFF) - (GREY & 0xFF)) <= 1) on++;
        }
        assertTrue("stroke pixels " + on, on > 40);
    }

    @Test
    public void shapedViewsMadeInCodeTakeTheirSetters() {
        // No assertions: the test passes when none of these setters throws on views made with no
        // attributes.
        CustomShapeImageView image = new CustomShapeImageView(activity);
        image.setSolidColor(GREY);
        image.setGradientColor(new int[] {DARK, LIGHT});
        image.setStrokeColor(GREY);
        CustomShapeTextView text = new CustomShapeTextView(activity);
        text.setSolidColor(GREY);
        text.setGradientColor(new int[] {DARK, LIGHT});
        CustomShapeCardView card = new CustomShapeCardView(activity);
        card.setStrokeWith(4);
        card.setStrokeColor(GREY);
        CustomShapeConstraintLayout layout = new CustomShapeConstraintLayout(activity);
        layout.setRadii(4, 4, 4, 4);
        layout.setStrokeWith(4);
        layout.setStrokeColor(GREY);
    }

    @Test
    public void theSeekbarReportsTheProgressUnderTheFinger() {
        FrameLayout root = new FrameLayout(activity);
        CustomSeekbar seekbar = new CustomSeekbar(activity);
        // 28 px for the empty thumb plus 2 px per step.
        root.addView(seekbar, new FrameLayout.LayoutParams(28 + 2 * 254, 40));
        // Laid out at 28 + 508 = 536 px wide before any touch, so the step width is fixed.
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> progress = new ArrayList<>();
        // Every progress value the seekbar reports is collected in order.
        seekbar.setmListener(progress::add);
        int[] location = new int[2];
        seekbar.getLocationOnScreen(location);

        // Points relative to the seekbar's left: 228 px gives (228 − 28) / 2 = 100, 10 000 px lies
        // past the end and gives the maximum 254, and 0 gives 0. The first event is a down only
        // while nothing has been reported.
        for (float x : new float[] {28 + 2 * 100, 10_000, 0}) {
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), progress.isEmpty() ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, location[0] + x, location[1] + 20, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // The same point is sent again as a move right after the down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                event.setAction(MotionEvent.ACTION_MOVE);
                activity.getWindow().getDecorView().dispatchTouchEvent(event);
            }
        }
        // Exactly one report per position.
        assertEquals(List.of(100, 254, 0), progress);
        // The thumb keeps its 28 px width after the touches.
        assertEquals(28, seekbar.thumbView.getLayoutParams().width);
    }
}
