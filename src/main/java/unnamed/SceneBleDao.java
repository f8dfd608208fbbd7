package unnamed;

import androidx.room.Dao;

/**
 * The lights stored with a scene. Nothing reads or writes them yet.
 */
@Dao
public interface SceneBleDao {
}
