package unnamed;

import com.renvitec.baselib.R;

/**
 * Dimension ids of the custom views.
 */
public final class DimenResources {
    public static final int selector_text_size = R.dimen.selector_text_size;
    public static final int selector_offset_y = R.dimen.selector_offset_y;
    public static final int selector_selected_width = R.dimen.selector_width;
    public static final int selector_selected_height = R.dimen.selector_height;
    public static final int selector_default_width = R.dimen.selector_width;
    public static final int selector_default_height = R.dimen.selector_height;
    public static final int selectorWidth = R.dimen.selector_width;
    public static final int selectorHeight = R.dimen.selector_height;
    public static final int SELECTOR_WIDTH = R.dimen.selector_width;
    public static final int SELECTOR_HEIGHT = R.dimen.selector_height;
    public static final int palette_inset = R.dimen.palette_inset;
    public static final int discWheelSize = R.dimen.disc_wheel_size;
    public static final int discWheelRadius = R.dimen.disc_wheel_radius;
    public static final int discSelectorSize = R.dimen.disc_selector_size;
    public static final int discDefaultWidth = R.dimen.disc_selector_size;
    public static final int discDefaultHeight = R.dimen.disc_selector_size;
    public static final int discStrokeWidth = R.dimen.disc_stroke_width;
    public static final int discRingStrokeWidth = R.dimen.disc_stroke_width;
    public static final int discOuterPadding = R.dimen.disc_outer_padding;
    public static final int discInnerPadding = R.dimen.disc_inner_padding;
    public static final int selectedLogoHeight = R.dimen.selected_logo_height;
    public static final int unselectedLogoHeight = R.dimen.unselected_logo_height;
    public static final int selectedPointHeight = R.dimen.selected_point_height;
    public static final int unselectedPointHeight = R.dimen.unselected_point_height;
    public static final int selectorDefaultHeight = R.dimen.selector_default_height;
    public static final int lightSelectorHeight = R.dimen.light_selector_height;
}
