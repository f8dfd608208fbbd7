/*
 * Reads all colour groups in id order and inserts or updates any number of them; ColorMusicDaoImpl
 * runs each write inside a transaction.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Colour groups (implemented by ColorMusicDaoImpl).
 */
@Dao
public interface ColorMusicDao {
    @Query("SELECT * FROM ColorMusic ORDER BY id")
    List<ColorMusic> queryAll();

    @Insert
    void insert(ColorMusic... colorMusics);

    @Update
    void update(ColorMusic... colorMusics);
}
