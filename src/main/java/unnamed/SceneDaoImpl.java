/*
 * Writes Scene rows through one insertion adapter, inside a transaction, so a batch given to
 * insert is stored whole or not at all.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO implementation for the Scene table. A scene with an existing id replaces that row.
 */
public final class SceneDaoImpl implements SceneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Scene> __insertionAdapterOfScene;

  public SceneDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScene = new EntityInsertionAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id, while an id of 5
        // replaces row 5.
        return "INSERT OR REPLACE INTO `Scene` (`id`,`name`,`rgbColor`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.rgbColor);
      }
    };
  }

  @Override
  public void insert(final Scene... scenes) {
    // A failure before setTransactionSuccessful makes endTransaction in finally roll back every
    // row of the batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScene.insert(scenes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
