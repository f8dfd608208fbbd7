package unnamed;

/**
 * Intent extras. A screen opened from settings, or after the box was deleted, carries
 * EXTRA_KEY = EXTRA_VALUE; the screens read it as EXTRA_SOURCE or DEVICE_ADDRESS.
 */
public final class IntentKeys {

    public static final String EXTRA_KEY = "source";
    public static final String EXTRA_VALUE = "settings";
    public static final String EXTRA_SOURCE = EXTRA_KEY;
    public static final String DEVICE_ADDRESS = EXTRA_KEY;

    private IntentKeys() {}
}
