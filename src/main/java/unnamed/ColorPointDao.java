/*
 * Reads colour points for one group or for all groups, deletes one group's points, and inserts
 * points, replacing any row with the same id.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Colour points of the colour groups (implemented by ColorPointDaoImpl).
 */
@Dao
public interface ColorPointDao {
    /**
     * Returns the group's points in id order, or an empty list when the group has none.
     */
    @Query("SELECT * FROM ColorPoint WHERE groupId = :groupId ORDER BY id")
    List<ColorPoint> queryByType(int groupId);

    @Query("SELECT * FROM ColorPoint ORDER BY id")
    List<ColorPoint> queryAll();

    @Query("DELETE FROM ColorPoint WHERE groupId = :groupId")
    void deleteByGroupId(int groupId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ColorPoint... colorPoints);
}
