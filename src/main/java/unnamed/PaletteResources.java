package unnamed;

import com.renvitec.baselib.R;

/**
 * Palettes of the colour wheel, read by pixel.
 */
public final class PaletteResources {
    public static final int COLOR_PALETTE = R.drawable.palette_color;
    public static final int TEMPERATURE_PALETTE = R.drawable.palette_temperature;
}
