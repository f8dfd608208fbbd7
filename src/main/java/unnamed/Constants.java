package unnamed;

public final class Constants {
    /** Asset holding the preset scenes, a JSON array of Scene. */
    public static final String SCENE_INIT_FILE = "scene_init.json";

    private Constants() {
    }
}
