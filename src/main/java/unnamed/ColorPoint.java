/*
 * Stores one colour of a group as a table row: the group it belongs to, its order within the
 * group, its packed colour and its point on the wheel. Several accessors are aliases over the same
 * fields: getPointId for id, getIndex for cIndex, getColor and getValue for colorValue, and getX,
 * getY, setX and setY for the positions. Writing through one alias is therefore seen through all
 * of them.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One colour of a colour group, placed on the colour wheel. groupId is the group's position in
 * the group list.
 */
@Entity
public class ColorPoint {
    /**
     * An id of 0 marks a point not yet stored; ColorPointDaoImpl binds it through nullif so SQLite
     * picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int groupId;
    private int cIndex;
    private int colorValue;
    /**
     * The positions are bound to the table as doubles and read back with getFloat.
     */
    private float xPosition;
    private float yPosition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPointId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCIndex() {
        return cIndex;
    }

    public void setCIndex(int cIndex) {
        this.cIndex = cIndex;
    }

    public int getIndex() {
        return cIndex;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColor() {
        return colorValue;
    }

    public int getValue() {
        return colorValue;
    }

    public float getXPosition() {
        return xPosition;
    }

    public void setXPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    public float getX() {
        return xPosition;
    }

    public void setX(float x) {
        this.xPosition = x;
    }

    public float getYPosition() {
        return yPosition;
    }

    public void setYPosition(float yPosition) {
        this.yPosition = yPosition;
    }

    public float getY() {
        return yPosition;
    }

    public void setY(float y) {
        this.yPosition = y;
    }
}
