package unnamed;

import com.renvitec.baselib.R;

/**
 * Bitmap drawables of the custom views.
 */
public final class DrawableResources {
    public static final int selector_background = R.drawable.selector_background;
    public static final int selector_ring = R.drawable.selector_ring;
    public static final int selector_mask = R.drawable.selector_mask;
    public static final int dimmer_ring = R.drawable.selector_ring;
    public static final int selector_unselected_background = R.drawable.selector_unselected_background;
    public static final int selector_unselected_ring = R.drawable.selector_unselected_ring;
    public static final int selector_unselected_mask = R.drawable.selector_unselected_mask;
    public static final int COLOR_WHEEL = R.drawable.palette_color;
    public static final int paletteDefault = R.drawable.palette_position;
    public static final int paletteHeightModel = R.drawable.palette_position_height;
}
