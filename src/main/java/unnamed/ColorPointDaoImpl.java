/*
 * Maps ColorPoint objects to table rows and back. Inserts use an INSERT OR REPLACE adapter, and
 * group deletes use one shared prepared statement, each inside its own transaction. Both queries
 * go through one private reader, which builds a ColorPoint per row and releases the cursor and
 * statement in every case.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the ColorPoint table. A point with an existing id replaces that row.
 */
public final class ColorPointDaoImpl implements ColorPointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ColorPoint> __insertionAdapterOfColorPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  public ColorPointDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorPoint = new EntityInsertionAdapter<ColorPoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) gives a point with id 0 a fresh row id, while a point with a stored id
        // replaces its row. For example, a point read as id 7 and moved on the wheel overwrites
        // row 7 instead of adding a copy.
        return "INSERT OR REPLACE INTO `ColorPoint` (`id`,`groupId`,`cIndex`,`colorValue`,`xPosition`,`yPosition`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorPoint value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getCIndex());
        stmt.bindLong(4, value.getColorValue());
        stmt.bindDouble(5, value.getXPosition());
        stmt.bindDouble(6, value.getYPosition());
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ColorPoint WHERE groupId = ?";
      }
    };
  }

  @Override
  public List<ColorPoint> queryByType(final int groupId) {
    // The 1 is the number of bind arguments; the single ? is groupId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ColorPoint WHERE groupId = ? ORDER BY id", 1);
    _statement.bindLong(1, groupId);
    return query(_statement);
  }

  @Override
  public List<ColorPoint> queryAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ColorPoint ORDER BY id", 0));
  }

  @Override
  public void deleteByGroupId(final int groupId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken and bound before the transaction and released in finally, so
    // the next delete can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
    _stmt.bindLong(1, groupId);
    __db.beginTransaction();
    try {
      // Deleting a group that has no points removes nothing and does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupId.release(_stmt);
    }
  }

  @Override
  public void insert(final ColorPoint... colorPoints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction rolls back every point
      // in the batch.
      __insertionAdapterOfColorPoint.insert(colorPoints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both queries come through here; getColumnIndexOrThrow throws if the result lacks any
   * ColorPoint column.
   */
  private List<ColorPoint> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfCIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cIndex");
      final int _cursorIndexOfColorValue = CursorUtil.getColumnIndexOrThrow(_cursor, "colorValue");
      final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final List<ColorPoint> _result = new ArrayList<ColorPoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorPoint _item = new ColorPoint();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setCIndex(_cursor.getInt(_cursorIndexOfCIndex));
        _item.setColorValue(_cursor.getInt(_cursorIndexOfColorValue));
        _item.setXPosition(_cursor.getFloat(_cursorIndexOfXPosition));
        _item.setYPosition(_cursor.getFloat(_cursorIndexOfYPosition));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
