/*
 * Room DAO whose insert takes any number of Scenes and overwrites rows that share an id.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

/**
 * Preset scenes (implemented by SceneDaoImpl).
 */
@Dao
public interface SceneDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Scene... scenes);
}
