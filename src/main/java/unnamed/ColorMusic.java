package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A colour group: the colours sent to the box for one group, stored comma-joined.
 */
@Entity
public class ColorMusic {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int[] colorValues;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int[] getColorValues() {
        return colorValues;
    }

    public void setColorValues(int[] colorValues) {
        this.colorValues = colorValues;
    }
}
