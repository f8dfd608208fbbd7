/*
 * Maps ColorMusic objects to and from their table rows. Inserts and updates go through Room
 * adapters, each batch inside one transaction. colorValues is turned into text by Converters when
 * binding a row and parsed back in queryAll, which builds one ColorMusic per row and always
 * releases its cursor and statement.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ColorMusic table. colorValues is stored comma-joined through
 * Converters.
 */
public final class ColorMusicDaoImpl implements ColorMusicDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ColorMusic> __insertionAdapterOfColorMusic;

  private final EntityDeletionOrUpdateAdapter<ColorMusic> __updateAdapterOfColorMusic;

  private final Converters __converters = new Converters();

  public ColorMusicDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorMusic = new EntityInsertionAdapter<ColorMusic>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id, while OR ABORT
        // makes an id that already exists fail. For example, a new group with id 0 gets the next
        // id, but inserting id 5 when row 5 exists throws.
        return "INSERT OR ABORT INTO `ColorMusic` (`id`,`colorValues`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorMusic value) {
        stmt.bindLong(1, value.getId());
        bindColorValues(stmt, 2, value);
      }
    };
    this.__updateAdapterOfColorMusic = new EntityDeletionOrUpdateAdapter<ColorMusic>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ColorMusic` SET `id` = ?,`colorValues` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorMusic value) {
        stmt.bindLong(1, value.getId());
        bindColorValues(stmt, 2, value);
        // The id is bound both as the new value and in WHERE, so an update never changes a row's
        // id, and an object whose id has no row changes nothing.
        stmt.bindLong(3, value.getId());
      }
    };
  }

  /**
   * A null array is stored as SQL NULL; an empty array becomes empty text, which intsFromString
   * reads back as an empty array.
   */
  private void bindColorValues(SupportSQLiteStatement stmt, int index, ColorMusic value) {
    final String _tmp = __converters.intsToString(value.getColorValues());
    if (_tmp == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, _tmp);
    }
  }

  @Override
  public List<ColorMusic> queryAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ColorMusic ORDER BY id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColorValues = CursorUtil.getColumnIndexOrThrow(_cursor, "colorValues");
      // Sized from the row count so the list does not grow while filling.
      final List<ColorMusic> _result = new ArrayList<ColorMusic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorMusic _item = new ColorMusic();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // A NULL column gives getString null, so colorValues comes back null.
        _item.setColorValues(__converters.intsFromString(_cursor.getString(_cursorIndexOfColorValues)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ColorMusic... colorMusics) {
    __db.assertNotSuspendingTransaction();
    // If any row fails, the exception skips setTransactionSuccessful and endTransaction rolls back
    // the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfColorMusic.insert(colorMusics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ColorMusic... colorMusics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once per object, all within this transaction.
      __updateAdapterOfColorMusic.handleMultiple(colorMusics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
