package unnamed;

public final class Constants {
    /** Asset holding the preset scenes, a JSON array of Scene. */
    public static final String SCENE_INIT_FILE = "scene_init.json";

    /**
     * Base of the firmware tree: {base}{modelId}/latest.json describes the newest release and
     * {base}{modelId}/{file} holds its file. The system property firmware.baseUrl points runs
     * at another server.
     */
    public static String firmwareBaseUrl() {
        return System.getProperty("firmware.baseUrl", "https://resource.example/update/firmware/");
    }

    private Constants() {
    }
}
