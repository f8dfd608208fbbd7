/*
 * Room entity holding one light's state per row; id is assigned on insert when left at 0, and the
 * boxed Integer columns may be null while the int columns always hold a number.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The stored settings of one light within a scene.
 */
@Entity
public class SceneBle {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int sceneId;

    public String macAddress;

    public String name;

    public String modelId;

    public int deviceType;

    public int brightness;

    public Integer colorX;

    public Integer colorY;

    public Integer temperature;

    public Integer powerStatus;

    public Integer dimmerId;

    public Integer dimmerPosition = 0;

    public Integer rgbColor = 0;

    public DevicePack pack;

    public String zigbeeAddress;

    public boolean ota;
}
