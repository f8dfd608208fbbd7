package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A preset scene, seeded from the Constants.SCENE_INIT_FILE asset.
 */
@Entity
public class Scene {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String name;

    public int rgbColor;
}
