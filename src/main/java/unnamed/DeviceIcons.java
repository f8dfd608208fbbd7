package unnamed;

import com.renvitec.sync.R;

/**
 * Icons of the devices and the kind of light a model id names, reached through INSTANCE.
 */
public class DeviceIcons {
    public static final DeviceIcons INSTANCE = new DeviceIcons();

    /**
     * Model id prefixes of the lights (all "LCX"): a ring round the TV, a light behind a screen, a
     * floor lamp (full height, two dimmer positions) and a half-height lamp (top band only).
     */
    public static final String TV_CIRCLE = "LCXT", SCREEN = "LCXS", FULL = "LCXF", HALF = "LCXH";

    private static boolean startsWith(String modelId, String prefix) {
        return modelId != null && modelId.startsWith(prefix);
    }

    public boolean isTVCircle(String modelId) {
        return startsWith(modelId, TV_CIRCLE);
    }

    public boolean isScreen(String modelId) {
        return startsWith(modelId, SCREEN);
    }

    public boolean isFullType(String modelId) {
        return startsWith(modelId, FULL);
    }

    public boolean isHalfType(String modelId) {
        return startsWith(modelId, HALF);
    }

    /**
     * The model the colour wheel neither selects nor drags in colour mode.
     */
    public boolean isSpecialDevice(String modelId) {
        return "LXT001".equals(modelId);
    }

    public boolean hasIconSet(String modelId) {
        return modelId != null;
    }

    /**
     * Every light shows the same bulb; the views read it as a bitmap.
     */
    public int getIconResId(int deviceType) {
        return R.mipmap.ic_light_pao_small_b;
    }

    public int getMaskResId(String modelId) {
        return R.mipmap.ic_light_pao_small_b;
    }

    public int getIconResource(String modelId) {
        return R.mipmap.ic_light_pao_small_b;
    }

    public int getActiveIconResource(String modelId) {
        return R.mipmap.ic_light_pao_small_b;
    }

    public int getInactiveIconResource(String modelId) {
        return R.mipmap.ic_light_pao_small_b;
    }
}
