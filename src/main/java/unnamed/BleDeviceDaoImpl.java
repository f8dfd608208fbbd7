/*
 * Maps BleDevice objects to and from rows of the BleDevice table through a Room database,
 * implementing BleDeviceDao. The constructor wires an insert adapter, a delete adapter, an update
 * adapter and four shared SQL statements to the same database. Each write method opens a
 * transaction, runs one of these, marks the transaction successful and ends it, so a failure rolls
 * the table back. Each read method binds its argument into a pooled query, walks the cursor and
 * copies 41 columns into new BleDevice objects, turning SQL NULL into Java null for boxed fields
 * and 0/1 into booleans. One Converters instance turns the pack value into text on the way in and
 * back on the way out.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BleDeviceDaoImpl implements BleDeviceDao {
  // The database that every adapter and statement below is bound to; it also owns the transactions
  // the write methods begin and end.
  public final RoomDatabase __db;

  // Writes whole BleDevice rows, binding all 41 columns in the order of its column list; insertAll
  // is the method that drives it.
  public final EntityInsertionAdapter<BleDevice> __insertionAdapterOfBleDevice;

  // Builds a delete that matches rows on id alone; none of the passed object's other fields are
  // read when it binds.
  public final EntityDeletionOrUpdateAdapter<BleDevice> __deletionAdapterOfBleDevice;

  // Rewrites every column of the row whose stored id equals the object's id; updateAll drives it
  // once per element.
  public final EntityDeletionOrUpdateAdapter<BleDevice> __updateAdapterOfBleDevice;

  // Shared compiled statement that renames rows by MAC address; a caller acquires it, binds,
  // executes and then releases it so the next call can reuse it.
  public final SharedSQLiteStatement __preparedStmtOfUpdateNameByMacAddress;

  // Sets the two zigbee decode columns on rows with a given MAC address, using the same acquire
  // and release pattern as the other shared statements.
  public final SharedSQLiteStatement __preparedStmtOfUpdateZigbee;

  // Shared statement that removes rows by MAC address; deleteByMacAddress acquires and releases
  // it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMacAddress;

  // Shared statement with no placeholders; deleteAll acquires it and runs it as is.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Turns the pack field into text for storage and back into its object form when reading; one
  // instance serves every bind and every read in this class.
  public final Converters __converters = new Converters();

  // Only wires the adapters and statements to the database; the SQL text each createQuery returns
  // is not run here, and no row is touched until a DAO method is called.
  public BleDeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleDevice = new EntityInsertionAdapter<BleDevice>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder indexes that bind uses: 1 is id, 21 macAddress, 39
        // pack and 41 ota. nullif turns a bound id of 0 into NULL and passes any other id through,
        // so id 0 becomes NULL while id 7 is stored as 7. OR ABORT makes a constraint conflict
        // fail the statement with an exception instead of replacing the stored row.
        return "INSERT OR ABORT INTO `BleDevice` (`id`,`type`,`reactType`,`version`,`connectStatus`,`decodeType`,`decodeChannel`,`decodePower`,`decodeSound`,`decodeConnect`,`decodeZigbeeRandom`,`decodeZigbeeChannel`,`decodeRate`,`decodeLightness`,`decodeColorIndex`,`dimmerPositionX`,`dimmerPositionY`,`dimmerPositionHeight`,`deviceId`,`name`,`macAddress`,`uuid`,`brightness`,`colorX`,`colorY`,`saturation`,`powerStatus`,`xPosition`,`yPosition`,`temperature`,`model`,`modelId`,`deviceType`,`selected`,`dimmerId`,`dimmerPosition`,`forceConnected`,`rgbColor`,`pack`,`zigbeeAddress`,`ota`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        // id is bound with no null branch; the nullif in the SQL is the only special handling it
        // gets.
        stmt.bindLong(1, value.getId());
        // Boxed fields need this branch because bindLong takes a primitive; a null type is stored
        // as SQL NULL and the readers turn that back into null.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getType());
        }
        // reactType gets no null branch, unlike type just above it, so its value is always written
        // as a number.
        stmt.bindLong(3, value.getReactType());
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getConnectStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getConnectStatus());
        }
        // Columns 6 through 18 are bound unconditionally in a fixed run; adding or removing one
        // shifts every later index, which must then still match the column list in createQuery.
        stmt.bindLong(6, value.getDecodeType());
        stmt.bindLong(7, value.getDecodeChannel());
        stmt.bindLong(8, value.getDecodePower());
        stmt.bindLong(9, value.getDecodeSound());
        stmt.bindLong(10, value.getDecodeConnect());
        stmt.bindLong(11, value.getDecodeZigbeeRandom());
        stmt.bindLong(12, value.getDecodeZigbeeChannel());
        stmt.bindLong(13, value.getDecodeRate());
        stmt.bindLong(14, value.getDecodeLightness());
        stmt.bindLong(15, value.getDecodeColorIndex());
        stmt.bindLong(16, value.getDimmerPositionX());
        stmt.bindLong(17, value.getDimmerPositionY());
        stmt.bindLong(18, value.getDimmerPositionHeight());
        // deviceId, name, macAddress and uuid all take the null branch, so any of them may be
        // stored as NULL.
        if (value.getDeviceId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getDeviceId());
        }
        if (value.getName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getName());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMacAddress());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUuid());
        }
        // brightness has no null branch, whereas the colour, saturation and power fields after it
        // do.
        stmt.bindLong(23, value.getBrightness());
        if (value.getColorX() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getColorX());
        }
        if (value.getColorY() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getColorY());
        }
        if (value.getSaturation() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getSaturation());
        }
        if (value.getPowerStatus() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPowerStatus());
        }
        // Positions are bound as doubles; every reader below fetches them back with getFloat.
        stmt.bindDouble(28, value.getXPosition());
        stmt.bindDouble(29, value.getYPosition());
        if (value.getTemperature() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getTemperature());
        }
        stmt.bindLong(31, value.getModel());
        if (value.getModelId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getModelId());
        }
        stmt.bindLong(33, value.getDeviceType());
        // Booleans are stored as 1 for true and 0 for false; the readers treat any nonzero value
        // as true.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(34, _tmp);
        if (value.getDimmerId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getDimmerId());
        }
        if (value.getDimmerPosition() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getDimmerPosition());
        }
        stmt.bindLong(37, value.getForceConnected());
        if (value.getRgbColor() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getRgbColor());
        }
        // The converter decides the text form of pack; when it returns null the column receives
        // SQL NULL rather than a string.
        final String _tmp_1 = __converters.packToString(value.getPack());
        if (_tmp_1 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_1);
        }
        if (value.getZigbeeAddress() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getZigbeeAddress());
        }
        // ota uses the same 1/0 encoding as selected and fills the last of the 41 placeholders.
        final int _tmp_2;
        _tmp_2 = value.isOta() ? 1 : 0;
        stmt.bindLong(41, _tmp_2);
      }
    };
    this.__deletionAdapterOfBleDevice = new EntityDeletionOrUpdateAdapter<BleDevice>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row goes when its id matches, whatever the passed object's
        // other fields hold.
        return "DELETE FROM `BleDevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        // The single placeholder receives the primitive id; no nullif is applied here as it is on
        // insert.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBleDevice = new EntityDeletionOrUpdateAdapter<BleDevice>(__db) {
      @Override
      public String createQuery() {
        // Sets all 41 columns and matches the row through a 42nd placeholder in the WHERE clause.
        // When no stored row has that id nothing changes and nothing is inserted. OR ABORT turns a
        // constraint conflict, such as a duplicate value in a unique column, into an exception.
        return "UPDATE OR ABORT `BleDevice` SET `id` = ?,`type` = ?,`reactType` = ?,`version` = ?,`connectStatus` = ?,`decodeType` = ?,`decodeChannel` = ?,`decodePower` = ?,`decodeSound` = ?,`decodeConnect` = ?,`decodeZigbeeRandom` = ?,`decodeZigbeeChannel` = ?,`decodeRate` = ?,`decodeLightness` = ?,`decodeColorIndex` = ?,`dimmerPositionX` = ?,`dimmerPositionY` = ?,`dimmerPositionHeight` = ?,`deviceId` = ?,`name` = ?,`macAddress` = ?,`uuid` = ?,`brightness` = ?,`colorX` = ?,`colorY` = ?,`saturation` = ?,`powerStatus` = ?,`xPosition` = ?,`yPosition` = ?,`temperature` = ?,`model` = ?,`modelId` = ?,`deviceType` = ?,`selected` = ?,`dimmerId` = ?,`dimmerPosition` = ?,`forceConnected` = ?,`rgbColor` = ?,`pack` = ?,`zigbeeAddress` = ?,`ota` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDevice value) {
        // Indexes 1 to 41 follow the SET list and bind exactly as the insert adapter does; a
        // change to one of the two bind methods has to be mirrored in the other.
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getType());
        }
        stmt.bindLong(3, value.getReactType());
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
        if (value.getConnectStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getConnectStatus());
        }
        stmt.bindLong(6, value.getDecodeType());
        stmt.bindLong(7, value.getDecodeChannel());
        stmt.bindLong(8, value.getDecodePower());
        stmt.bindLong(9, value.getDecodeSound());
        stmt.bindLong(10, value.getDecodeConnect());
        stmt.bindLong(11, value.getDecodeZigbeeRandom());
        stmt.bindLong(12, value.getDecodeZigbeeChannel());
        stmt.bindLong(13, value.getDecodeRate());
        stmt.bindLong(14, value.getDecodeLightness());
        stmt.bindLong(15, value.getDecodeColorIndex());
        stmt.bindLong(16, value.getDimmerPositionX());
        stmt.bindLong(17, value.getDimmerPositionY());
        stmt.bindLong(18, value.getDimmerPositionHeight());
        if (value.getDeviceId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getDeviceId());
        }
        if (value.getName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getName());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMacAddress());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUuid());
        }
        stmt.bindLong(23, value.getBrightness());
        if (value.getColorX() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getColorX());
        }
        if (value.getColorY() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getColorY());
        }
        if (value.getSaturation() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getSaturation());
        }
        if (value.getPowerStatus() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPowerStatus());
        }
        stmt.bindDouble(28, value.getXPosition());
        stmt.bindDouble(29, value.getYPosition());
        if (value.getTemperature() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getTemperature());
        }
        stmt.bindLong(31, value.getModel());
        if (value.getModelId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getModelId());
        }
        stmt.bindLong(33, value.getDeviceType());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(34, _tmp);
        if (value.getDimmerId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getDimmerId());
        }
        if (value.getDimmerPosition() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getDimmerPosition());
        }
        stmt.bindLong(37, value.getForceConnected());
        if (value.getRgbColor() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getRgbColor());
        }
        // pack goes through the same converter as on insert, so an updated row stores the same
        // text an inserted one would.
        final String _tmp_1 = __converters.packToString(value.getPack());
        if (_tmp_1 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_1);
        }
        if (value.getZigbeeAddress() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getZigbeeAddress());
        }
        final int _tmp_2;
        _tmp_2 = value.isOta() ? 1 : 0;
        stmt.bindLong(41, _tmp_2);
        // Placeholder 42 feeds the WHERE clause; binding the same id that went into column 1 finds
        // the row and leaves its key as it was.
        stmt.bindLong(42, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNameByMacAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new name and the second the MAC address; every row with
        // that address is renamed, not just one.
        final String _query = "UPDATE  bledevice set name=? WHERE macAddress=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateZigbee = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders bind in order: the random value, then the channel, then the MAC address
        // that selects the rows.
        final String _query = "UPDATE  bledevice set decodeZigbeeRandom=? , decodeZigbeeChannel=? WHERE macAddress=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMacAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose macAddress equals the bound value; with no match the statement
        // succeeds and removes nothing.
        final String _query = "DELETE  FROM bledevice WHERE macAddress=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so each run empties the whole table.
        final String _query = "DELETE  FROM bledevice";
        return _query;
      }
    };
  }

  // Inserts every device in one transaction. If one insert aborts, the exception skips
  // setTransactionSuccessful, and endTransaction then rolls back the inserts already made, so the
  // call adds all the devices or none. An empty array opens and commits a transaction that writes
  // nothing.
  @Override
  public void insertAll(final BleDevice... devices) {
    // Room's check that throws when this blocking call is made from inside a suspending
    // transaction; it runs before beginTransaction, so a failed check leaves no transaction open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its insert statement once per array element, in array
      // order.
      __insertionAdapterOfBleDevice.insert(devices);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike; when setTransactionSuccessful has not been reached,
      // ending the transaction undoes its writes.
      __db.endTransaction();
    }
  }

  // Updates each device by its id in one transaction. handleMultiple runs the update once per
  // element, and an element that aborts rolls back the elements already applied. Devices whose id
  // matches no stored row are skipped silently.
  @Override
  public void updateAll(final BleDevice... devices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBleDevice.handleMultiple(devices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Renames all rows with the given MAC address. A null name is stored as SQL NULL; a null
  // macAddress binds NULL, and because NULL = NULL is never true in SQL, no row changes.
  @Override
  public void updateNameByMacAddress(final String macAddress, final String name) {
    __db.assertNotSuspendingTransaction();
    // Hands out the shared compiled statement; the finally block gives it back with release so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNameByMacAddress.acquire();
    // Placeholder 1 is the name and 2 the MAC address, matching the SQL text even though the
    // parameters arrive in the opposite order.
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    // Binding happens before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The row count this call returns is not passed on, so a MAC address with no stored row
      // completes without any error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction comes before release, so the statement goes back only after the transaction
      // that used it has finished.
      __db.endTransaction();
      __preparedStmtOfUpdateNameByMacAddress.release(_stmt);
    }
  }

  // Deletes every row with this MAC address in one transaction. A null argument binds NULL, and
  // because SQL equality with NULL is never true, it matches nothing.
  @Override
  public void deleteByMacAddress(final String mac) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMacAddress.acquire();
    int _argIndex = 1;
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    __db.beginTransaction();
    try {
      // As in the rename, the deleted-row count is not returned, so deleting an unknown address is
      // silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement even when execution throws, so the next deleteByMacAddress
      // call can acquire it again.
      __preparedStmtOfDeleteByMacAddress.release(_stmt);
    }
  }

  // Removes every row in one transaction; there is nothing to bind, so the acquired statement runs
  // as it is.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the row whose macAddress equals the argument, or null when none matches. If several
  // rows share the address, only the first row the cursor yields is mapped, and the query has no
  // ORDER BY to fix which one that is. A null argument binds NULL and so always yields null.
  @Override
  public BleDevice findByMacAddress(final String macAddress) {
    final String _sql = "SELECT * FROM bledevice WHERE macAddress=?";
    // Takes a pooled query with one argument slot; the finally block releases it back to the pool,
    // so it must not be used after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    // The check runs after binding but before the cursor opens, so a failed check leaves no cursor
    // to close.
    __db.assertNotSuspendingTransaction();
    // false asks for a cursor that is not first copied into memory; null means no cancellation
    // signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read; if the result lacks
      // one of these names, the lookup throws instead of reading a wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReactType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactType");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfConnectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectStatus");
      final int _cursorIndexOfDecodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeType");
      final int _cursorIndexOfDecodeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeChannel");
      final int _cursorIndexOfDecodePower = CursorUtil.getColumnIndexOrThrow(_cursor, "decodePower");
      final int _cursorIndexOfDecodeSound = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeSound");
      final int _cursorIndexOfDecodeConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeConnect");
      final int _cursorIndexOfDecodeZigbeeRandom = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeRandom");
      final int _cursorIndexOfDecodeZigbeeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeChannel");
      final int _cursorIndexOfDecodeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeRate");
      final int _cursorIndexOfDecodeLightness = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeLightness");
      final int _cursorIndexOfDecodeColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeColorIndex");
      final int _cursorIndexOfDimmerPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionX");
      final int _cursorIndexOfDimmerPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionY");
      final int _cursorIndexOfDimmerPositionHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionHeight");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfColorX = CursorUtil.getColumnIndexOrThrow(_cursor, "colorX");
      final int _cursorIndexOfColorY = CursorUtil.getColumnIndexOrThrow(_cursor, "colorY");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfPowerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "powerStatus");
      final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfDimmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerId");
      final int _cursorIndexOfDimmerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPosition");
      final int _cursorIndexOfForceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "forceConnected");
      final int _cursorIndexOfRgbColor = CursorUtil.getColumnIndexOrThrow(_cursor, "rgbColor");
      final int _cursorIndexOfPack = CursorUtil.getColumnIndexOrThrow(_cursor, "pack");
      final int _cursorIndexOfZigbeeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "zigbeeAddress");
      final int _cursorIndexOfOta = CursorUtil.getColumnIndexOrThrow(_cursor, "ota");
      final BleDevice _result;
      // moveToFirst returns false on an empty result, which sends the method to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new BleDevice();
        // id is read with getInt and no null check, as it is a non-boxed field.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final Integer _tmpType;
        // Boxed columns test isNull first, so a stored NULL reaches the object as null instead of
        // going through getInt.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        _result.setReactType(_cursor.getInt(_cursorIndexOfReactType));
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        final Integer _tmpConnectStatus;
        if (_cursor.isNull(_cursorIndexOfConnectStatus)) {
          _tmpConnectStatus = null;
        } else {
          _tmpConnectStatus = _cursor.getInt(_cursorIndexOfConnectStatus);
        }
        _result.setConnectStatus(_tmpConnectStatus);
        _result.setDecodeType(_cursor.getInt(_cursorIndexOfDecodeType));
        _result.setDecodeChannel(_cursor.getInt(_cursorIndexOfDecodeChannel));
        _result.setDecodePower(_cursor.getInt(_cursorIndexOfDecodePower));
        _result.setDecodeSound(_cursor.getInt(_cursorIndexOfDecodeSound));
        _result.setDecodeConnect(_cursor.getInt(_cursorIndexOfDecodeConnect));
        _result.setDecodeZigbeeRandom(_cursor.getInt(_cursorIndexOfDecodeZigbeeRandom));
        _result.setDecodeZigbeeChannel(_cursor.getInt(_cursorIndexOfDecodeZigbeeChannel));
        _result.setDecodeRate(_cursor.getInt(_cursorIndexOfDecodeRate));
        _result.setDecodeLightness(_cursor.getInt(_cursorIndexOfDecodeLightness));
        _result.setDecodeColorIndex(_cursor.getInt(_cursorIndexOfDecodeColorIndex));
        _result.setDimmerPositionX(_cursor.getInt(_cursorIndexOfDimmerPositionX));
        _result.setDimmerPositionY(_cursor.getInt(_cursorIndexOfDimmerPositionY));
        _result.setDimmerPositionHeight(_cursor.getInt(_cursorIndexOfDimmerPositionHeight));
        final Integer _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setMacAddress(_cursor.getString(_cursorIndexOfMacAddress));
        _result.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _result.setBrightness(_cursor.getInt(_cursorIndexOfBrightness));
        final Integer _tmpColorX;
        if (_cursor.isNull(_cursorIndexOfColorX)) {
          _tmpColorX = null;
        } else {
          _tmpColorX = _cursor.getInt(_cursorIndexOfColorX);
        }
        _result.setColorX(_tmpColorX);
        final Integer _tmpColorY;
        if (_cursor.isNull(_cursorIndexOfColorY)) {
          _tmpColorY = null;
        } else {
          _tmpColorY = _cursor.getInt(_cursorIndexOfColorY);
        }
        _result.setColorY(_tmpColorY);
        final Integer _tmpSaturation;
        if (_cursor.isNull(_cursorIndexOfSaturation)) {
          _tmpSaturation = null;
        } else {
          _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        }
        _result.setSaturation(_tmpSaturation);
        final Integer _tmpPowerStatus;
        if (_cursor.isNull(_cursorIndexOfPowerStatus)) {
          _tmpPowerStatus = null;
        } else {
          _tmpPowerStatus = _cursor.getInt(_cursorIndexOfPowerStatus);
        }
        _result.setPowerStatus(_tmpPowerStatus);
        // Positions stored as doubles come back as floats, so digits past float precision are
        // lost; a bound 0.1 returns as the float nearest to 0.1.
        _result.setXPosition(_cursor.getFloat(_cursorIndexOfXPosition));
        _result.setYPosition(_cursor.getFloat(_cursorIndexOfYPosition));
        final Integer _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        }
        _result.setTemperature(_tmpTemperature);
        _result.setModel(_cursor.getInt(_cursorIndexOfModel));
        _result.setModelId(_cursor.getString(_cursorIndexOfModelId));
        _result.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        // Any nonzero integer counts as selected: 1 and 2 both give true, and only 0 gives false.
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        _result.setSelected(_tmpSelected);
        final Integer _tmpDimmerId;
        if (_cursor.isNull(_cursorIndexOfDimmerId)) {
          _tmpDimmerId = null;
        } else {
          _tmpDimmerId = _cursor.getInt(_cursorIndexOfDimmerId);
        }
        _result.setDimmerId(_tmpDimmerId);
        final Integer _tmpDimmerPosition;
        if (_cursor.isNull(_cursorIndexOfDimmerPosition)) {
          _tmpDimmerPosition = null;
        } else {
          _tmpDimmerPosition = _cursor.getInt(_cursorIndexOfDimmerPosition);
        }
        _result.setDimmerPosition(_tmpDimmerPosition);
        _result.setForceConnected(_cursor.getInt(_cursorIndexOfForceConnected));
        final Integer _tmpRgbColor;
        if (_cursor.isNull(_cursorIndexOfRgbColor)) {
          _tmpRgbColor = null;
        } else {
          _tmpRgbColor = _cursor.getInt(_cursorIndexOfRgbColor);
        }
        _result.setRgbColor(_tmpRgbColor);
        // The stored text, which may be null, is passed back through the same converter that
        // produced it on insert or update.
        final String _tmpPack;
        _tmpPack = _cursor.getString(_cursorIndexOfPack);
        _result.setPack(__converters.packFromString(_tmpPack));
        _result.setZigbeeAddress(_cursor.getString(_cursorIndexOfZigbeeAddress));
        final boolean _tmpOta;
        final int _tmp_1;
        // ota is decoded the same way as selected, so any nonzero value reads as true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfOta);
        _tmpOta = _tmp_1 != 0;
        _result.setOta(_tmpOta);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when a column lookup or a setter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose dimmerId equals the argument, in the order the cursor yields them, or
  // an empty list when none match. Rows with a NULL dimmerId never match, because SQL equality
  // with NULL is not true.
  @Override
  public List<BleDevice> findByDimmerId(final int dimmerId) {
    final String _sql = "SELECT * FROM bledevice WHERE dimmerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int parameter cannot be null, so it is bound with bindLong and needs no null branch.
    _statement.bindLong(_argIndex, dimmerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReactType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactType");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfConnectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectStatus");
      final int _cursorIndexOfDecodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeType");
      final int _cursorIndexOfDecodeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeChannel");
      final int _cursorIndexOfDecodePower = CursorUtil.getColumnIndexOrThrow(_cursor, "decodePower");
      final int _cursorIndexOfDecodeSound = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeSound");
      final int _cursorIndexOfDecodeConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeConnect");
      final int _cursorIndexOfDecodeZigbeeRandom = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeRandom");
      final int _cursorIndexOfDecodeZigbeeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeChannel");
      final int _cursorIndexOfDecodeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeRate");
      final int _cursorIndexOfDecodeLightness = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeLightness");
      final int _cursorIndexOfDecodeColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeColorIndex");
      final int _cursorIndexOfDimmerPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionX");
      final int _cursorIndexOfDimmerPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionY");
      final int _cursorIndexOfDimmerPositionHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionHeight");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfColorX = CursorUtil.getColumnIndexOrThrow(_cursor, "colorX");
      final int _cursorIndexOfColorY = CursorUtil.getColumnIndexOrThrow(_cursor, "colorY");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfPowerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "powerStatus");
      final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfDimmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerId");
      final int _cursorIndexOfDimmerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPosition");
      final int _cursorIndexOfForceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "forceConnected");
      final int _cursorIndexOfRgbColor = CursorUtil.getColumnIndexOrThrow(_cursor, "rgbColor");
      final int _cursorIndexOfPack = CursorUtil.getColumnIndexOrThrow(_cursor, "pack");
      final int _cursorIndexOfZigbeeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "zigbeeAddress");
      final int _cursorIndexOfOta = CursorUtil.getColumnIndexOrThrow(_cursor, "ota");
      // The list is sized to the cursor's row count up front, so adding rows does not make it
      // grow.
      final List<BleDevice> _result = new ArrayList<BleDevice>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and never
      // enters the loop on an empty result.
      while(_cursor.moveToNext()) {
        final BleDevice _item;
        // Each row gets a new BleDevice, filled in the same order and with the same null handling
        // as in findByMacAddress.
        _item = new BleDevice();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        _item.setReactType(_cursor.getInt(_cursorIndexOfReactType));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        final Integer _tmpConnectStatus;
        if (_cursor.isNull(_cursorIndexOfConnectStatus)) {
          _tmpConnectStatus = null;
        } else {
          _tmpConnectStatus = _cursor.getInt(_cursorIndexOfConnectStatus);
        }
        _item.setConnectStatus(_tmpConnectStatus);
        _item.setDecodeType(_cursor.getInt(_cursorIndexOfDecodeType));
        _item.setDecodeChannel(_cursor.getInt(_cursorIndexOfDecodeChannel));
        _item.setDecodePower(_cursor.getInt(_cursorIndexOfDecodePower));
        _item.setDecodeSound(_cursor.getInt(_cursorIndexOfDecodeSound));
        _item.setDecodeConnect(_cursor.getInt(_cursorIndexOfDecodeConnect));
        _item.setDecodeZigbeeRandom(_cursor.getInt(_cursorIndexOfDecodeZigbeeRandom));
        _item.setDecodeZigbeeChannel(_cursor.getInt(_cursorIndexOfDecodeZigbeeChannel));
        _item.setDecodeRate(_cursor.getInt(_cursorIndexOfDecodeRate));
        _item.setDecodeLightness(_cursor.getInt(_cursorIndexOfDecodeLightness));
        _item.setDecodeColorIndex(_cursor.getInt(_cursorIndexOfDecodeColorIndex));
        _item.setDimmerPositionX(_cursor.getInt(_cursorIndexOfDimmerPositionX));
        _item.setDimmerPositionY(_cursor.getInt(_cursorIndexOfDimmerPositionY));
        _item.setDimmerPositionHeight(_cursor.getInt(_cursorIndexOfDimmerPositionHeight));
        final Integer _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setMacAddress(_cursor.getString(_cursorIndexOfMacAddress));
        _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _item.setBrightness(_cursor.getInt(_cursorIndexOfBrightness));
        final Integer _tmpColorX;
        if (_cursor.isNull(_cursorIndexOfColorX)) {
          _tmpColorX = null;
        } else {
          _tmpColorX = _cursor.getInt(_cursorIndexOfColorX);
        }
        _item.setColorX(_tmpColorX);
        final Integer _tmpColorY;
        if (_cursor.isNull(_cursorIndexOfColorY)) {
          _tmpColorY = null;
        } else {
          _tmpColorY = _cursor.getInt(_cursorIndexOfColorY);
        }
        _item.setColorY(_tmpColorY);
        final Integer _tmpSaturation;
        if (_cursor.isNull(_cursorIndexOfSaturation)) {
          _tmpSaturation = null;
        } else {
          _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        }
        _item.setSaturation(_tmpSaturation);
        final Integer _tmpPowerStatus;
        if (_cursor.isNull(_cursorIndexOfPowerStatus)) {
          _tmpPowerStatus = null;
        } else {
          _tmpPowerStatus = _cursor.getInt(_cursorIndexOfPowerStatus);
        }
        _item.setPowerStatus(_tmpPowerStatus);
        // As in findByMacAddress, the two position columns are read back with getFloat.
        _item.setXPosition(_cursor.getFloat(_cursorIndexOfXPosition));
        _item.setYPosition(_cursor.getFloat(_cursorIndexOfYPosition));
        final Integer _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        }
        _item.setTemperature(_tmpTemperature);
        _item.setModel(_cursor.getInt(_cursorIndexOfModel));
        _item.setModelId(_cursor.getString(_cursorIndexOfModelId));
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Nonzero means selected; a stored 0 is the only value that gives false.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final Integer _tmpDimmerId;
        if (_cursor.isNull(_cursorIndexOfDimmerId)) {
          _tmpDimmerId = null;
        } else {
          _tmpDimmerId = _cursor.getInt(_cursorIndexOfDimmerId);
        }
        _item.setDimmerId(_tmpDimmerId);
        final Integer _tmpDimmerPosition;
        if (_cursor.isNull(_cursorIndexOfDimmerPosition)) {
          _tmpDimmerPosition = null;
        } else {
          _tmpDimmerPosition = _cursor.getInt(_cursorIndexOfDimmerPosition);
        }
        _item.setDimmerPosition(_tmpDimmerPosition);
        _item.setForceConnected(_cursor.getInt(_cursorIndexOfForceConnected));
        final Integer _tmpRgbColor;
        if (_cursor.isNull(_cursorIndexOfRgbColor)) {
          _tmpRgbColor = null;
        } else {
          _tmpRgbColor = _cursor.getInt(_cursorIndexOfRgbColor);
        }
        _item.setRgbColor(_tmpRgbColor);
        final String _tmpPack;
        _tmpPack = _cursor.getString(_cursorIndexOfPack);
        // pack is decoded per row through the shared converter.
        _item.setPack(__converters.packFromString(_tmpPack));
        _item.setZigbeeAddress(_cursor.getString(_cursorIndexOfZigbeeAddress));
        final boolean _tmpOta;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOta);
        _tmpOta = _tmp_1 != 0;
        _item.setOta(_tmpOta);
        _result.add(_item);
      }
      // The caller receives a list even when no row matched; it is never null.
      return _result;
    } finally {
      _cursor.close();
      // The cursor and pooled query are freed in the finally block whether or not mapping
      // succeeded.
      _statement.release();
    }
  }

  // Returns rows whose modelId contains the argument anywhere: the SQL wraps it as '%' || ? ||
  // '%', so "A1" becomes the pattern %A1%. Any % or _ inside the argument also acts as a wildcard.
  // SQLite's LIKE ignores ASCII case by default, so "a1" also finds "XA1Y". A null argument makes
  // the pattern NULL, and then no row matches; rows with a NULL modelId never match either.
  @Override
  public List<BleDevice> findByModelIdLike(final String modelId) {
    final String _sql = "SELECT * FROM bledevice WHERE modelId  like '%'|| ? || '%' ";
    // One argument slot suffices, because the surrounding % signs are joined onto the bound value
    // inside the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (modelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened in the same way as in the other finders; it is not first copied into
    // memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReactType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactType");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfConnectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectStatus");
      final int _cursorIndexOfDecodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeType");
      final int _cursorIndexOfDecodeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeChannel");
      final int _cursorIndexOfDecodePower = CursorUtil.getColumnIndexOrThrow(_cursor, "decodePower");
      final int _cursorIndexOfDecodeSound = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeSound");
      final int _cursorIndexOfDecodeConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeConnect");
      final int _cursorIndexOfDecodeZigbeeRandom = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeRandom");
      final int _cursorIndexOfDecodeZigbeeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeChannel");
      final int _cursorIndexOfDecodeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeRate");
      final int _cursorIndexOfDecodeLightness = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeLightness");
      final int _cursorIndexOfDecodeColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeColorIndex");
      final int _cursorIndexOfDimmerPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionX");
      final int _cursorIndexOfDimmerPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionY");
      final int _cursorIndexOfDimmerPositionHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionHeight");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfColorX = CursorUtil.getColumnIndexOrThrow(_cursor, "colorX");
      final int _cursorIndexOfColorY = CursorUtil.getColumnIndexOrThrow(_cursor, "colorY");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfPowerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "powerStatus");
      final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfDimmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerId");
      final int _cursorIndexOfDimmerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPosition");
      final int _cursorIndexOfForceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "forceConnected");
      final int _cursorIndexOfRgbColor = CursorUtil.getColumnIndexOrThrow(_cursor, "rgbColor");
      final int _cursorIndexOfPack = CursorUtil.getColumnIndexOrThrow(_cursor, "pack");
      final int _cursorIndexOfZigbeeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "zigbeeAddress");
      final int _cursorIndexOfOta = CursorUtil.getColumnIndexOrThrow(_cursor, "ota");
      // Again sized to the row count, so a pattern that matches nothing yields an empty list
      // rather than null.
      final List<BleDevice> _result = new ArrayList<BleDevice>(_cursor.getCount());
      // Rows are mapped with the same per-column null handling and 1/0 boolean decoding as the
      // other finders.
      while(_cursor.moveToNext()) {
        final BleDevice _item;
        _item = new BleDevice();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        _item.setReactType(_cursor.getInt(_cursorIndexOfReactType));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        final Integer _tmpConnectStatus;
        if (_cursor.isNull(_cursorIndexOfConnectStatus)) {
          _tmpConnectStatus = null;
        } else {
          _tmpConnectStatus = _cursor.getInt(_cursorIndexOfConnectStatus);
        }
        _item.setConnectStatus(_tmpConnectStatus);
        _item.setDecodeType(_cursor.getInt(_cursorIndexOfDecodeType));
        _item.setDecodeChannel(_cursor.getInt(_cursorIndexOfDecodeChannel));
        _item.setDecodePower(_cursor.getInt(_cursorIndexOfDecodePower));
        _item.setDecodeSound(_cursor.getInt(_cursorIndexOfDecodeSound));
        _item.setDecodeConnect(_cursor.getInt(_cursorIndexOfDecodeConnect));
        _item.setDecodeZigbeeRandom(_cursor.getInt(_cursorIndexOfDecodeZigbeeRandom));
        _item.setDecodeZigbeeChannel(_cursor.getInt(_cursorIndexOfDecodeZigbeeChannel));
        _item.setDecodeRate(_cursor.getInt(_cursorIndexOfDecodeRate));
        _item.setDecodeLightness(_cursor.getInt(_cursorIndexOfDecodeLightness));
        _item.setDecodeColorIndex(_cursor.getInt(_cursorIndexOfDecodeColorIndex));
        _item.setDimmerPositionX(_cursor.getInt(_cursorIndexOfDimmerPositionX));
        _item.setDimmerPositionY(_cursor.getInt(_cursorIndexOfDimmerPositionY));
        _item.setDimmerPositionHeight(_cursor.getInt(_cursorIndexOfDimmerPositionHeight));
        final Integer _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setMacAddress(_cursor.getString(_cursorIndexOfMacAddress));
        _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _item.setBrightness(_cursor.getInt(_cursorIndexOfBrightness));
        final Integer _tmpColorX;
        if (_cursor.isNull(_cursorIndexOfColorX)) {
          _tmpColorX = null;
        } else {
          _tmpColorX = _cursor.getInt(_cursorIndexOfColorX);
        }
        _item.setColorX(_tmpColorX);
        final Integer _tmpColorY;
        if (_cursor.isNull(_cursorIndexOfColorY)) {
          _tmpColorY = null;
        } else {
          _tmpColorY = _cursor.getInt(_cursorIndexOfColorY);
        }
        _item.setColorY(_tmpColorY);
        final Integer _tmpSaturation;
        if (_cursor.isNull(_cursorIndexOfSaturation)) {
          _tmpSaturation = null;
        } else {
          _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        }
        _item.setSaturation(_tmpSaturation);
        final Integer _tmpPowerStatus;
        if (_cursor.isNull(_cursorIndexOfPowerStatus)) {
          _tmpPowerStatus = null;
        } else {
          _tmpPowerStatus = _cursor.getInt(_cursorIndexOfPowerStatus);
        }
        _item.setPowerStatus(_tmpPowerStatus);
        _item.setXPosition(_cursor.getFloat(_cursorIndexOfXPosition));
        _item.setYPosition(_cursor.getFloat(_cursorIndexOfYPosition));
        final Integer _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        }
        _item.setTemperature(_tmpTemperature);
        _item.setModel(_cursor.getInt(_cursorIndexOfModel));
        _item.setModelId(_cursor.getString(_cursorIndexOfModelId));
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final Integer _tmpDimmerId;
        if (_cursor.isNull(_cursorIndexOfDimmerId)) {
          _tmpDimmerId = null;
        } else {
          _tmpDimmerId = _cursor.getInt(_cursorIndexOfDimmerId);
        }
        _item.setDimmerId(_tmpDimmerId);
        final Integer _tmpDimmerPosition;
        if (_cursor.isNull(_cursorIndexOfDimmerPosition)) {
          _tmpDimmerPosition = null;
        } else {
          _tmpDimmerPosition = _cursor.getInt(_cursorIndexOfDimmerPosition);
        }
        _item.setDimmerPosition(_tmpDimmerPosition);
        _item.setForceConnected(_cursor.getInt(_cursorIndexOfForceConnected));
        final Integer _tmpRgbColor;
        if (_cursor.isNull(_cursorIndexOfRgbColor)) {
          _tmpRgbColor = null;
        } else {
          _tmpRgbColor = _cursor.getInt(_cursorIndexOfRgbColor);
        }
        _item.setRgbColor(_tmpRgbColor);
        final String _tmpPack;
        _tmpPack = _cursor.getString(_cursorIndexOfPack);
        // pack is decoded per row through the shared converter, as in the other finders.
        _item.setPack(__converters.packFromString(_tmpPack));
        _item.setZigbeeAddress(_cursor.getString(_cursorIndexOfZigbeeAddress));
        final boolean _tmpOta;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOta);
        _tmpOta = _tmp_1 != 0;
        _item.setOta(_tmpOta);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup matches the other finders: the cursor closes first, then the query goes back to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose modelId does not contain the argument, using the same %argument% pattern as
  // findByModelIdLike. Rows with a NULL modelId make NOT LIKE give NULL and are left out, and a
  // null argument does the same for every row, so it returns an empty list.
  @Override
  public List<BleDevice> findByModelIdNotLike(final String modelId) {
    final String _sql = "SELECT * FROM bledevice WHERE modelId not like '%'|| ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (modelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelId);
    }
    // queryDevices runs, maps and releases the query, so this method must not touch the statement
    // after handing it over.
    return queryDevices(_statement);
  }

  // Returns all rows with this deviceType through queryDevices; an int parameter can never be
  // null, so it binds with no null branch.
  @Override
  public List<BleDevice> findByDeviceType(final int deviceType) {
    final String _sql = "SELECT * FROM bledevice WHERE deviceType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound before the statement is handed on, since queryDevices does no binding
    // of its own.
    _statement.bindLong(1, deviceType);
    return queryDevices(_statement);
  }

  // Runs a `SELECT *` query and maps every row; releases the query afterwards.
  private List<BleDevice> queryDevices(final RoomSQLiteQuery _statement) {
    // The check lives in the helper, so both callers get it before the cursor opens.
    __db.assertNotSuspendingTransaction();
    // Whatever bound query the caller built is run as is; the helper does not read or change its
    // SQL text.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column names are resolved against the SELECT * result, so any query passed in must return
      // every one of these columns or the lookup throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReactType = CursorUtil.getColumnIndexOrThrow(_cursor, "reactType");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfConnectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectStatus");
      final int _cursorIndexOfDecodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeType");
      final int _cursorIndexOfDecodeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeChannel");
      final int _cursorIndexOfDecodePower = CursorUtil.getColumnIndexOrThrow(_cursor, "decodePower");
      final int _cursorIndexOfDecodeSound = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeSound");
      final int _cursorIndexOfDecodeConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeConnect");
      final int _cursorIndexOfDecodeZigbeeRandom = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeRandom");
      final int _cursorIndexOfDecodeZigbeeChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeZigbeeChannel");
      final int _cursorIndexOfDecodeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeRate");
      final int _cursorIndexOfDecodeLightness = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeLightness");
      final int _cursorIndexOfDecodeColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "decodeColorIndex");
      final int _cursorIndexOfDimmerPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionX");
      final int _cursorIndexOfDimmerPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionY");
      final int _cursorIndexOfDimmerPositionHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPositionHeight");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
      final int _cursorIndexOfColorX = CursorUtil.getColumnIndexOrThrow(_cursor, "colorX");
      final int _cursorIndexOfColorY = CursorUtil.getColumnIndexOrThrow(_cursor, "colorY");
      final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
      final int _cursorIndexOfPowerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "powerStatus");
      final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
      final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfDimmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerId");
      final int _cursorIndexOfDimmerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "dimmerPosition");
      final int _cursorIndexOfForceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "forceConnected");
      final int _cursorIndexOfRgbColor = CursorUtil.getColumnIndexOrThrow(_cursor, "rgbColor");
      final int _cursorIndexOfPack = CursorUtil.getColumnIndexOrThrow(_cursor, "pack");
      final int _cursorIndexOfZigbeeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "zigbeeAddress");
      final int _cursorIndexOfOta = CursorUtil.getColumnIndexOrThrow(_cursor, "ota");
      // The list is sized to the row count before the loop, and it is empty when nothing matched.
      final List<BleDevice> _result = new ArrayList<BleDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BleDevice _item;
        _item = new BleDevice();
        // id is read with no null check; the boxed fields that follow test isNull before getInt.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        _item.setReactType(_cursor.getInt(_cursorIndexOfReactType));
        _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        final Integer _tmpConnectStatus;
        if (_cursor.isNull(_cursorIndexOfConnectStatus)) {
          _tmpConnectStatus = null;
        } else {
          _tmpConnectStatus = _cursor.getInt(_cursorIndexOfConnectStatus);
        }
        _item.setConnectStatus(_tmpConnectStatus);
        _item.setDecodeType(_cursor.getInt(_cursorIndexOfDecodeType));
        _item.setDecodeChannel(_cursor.getInt(_cursorIndexOfDecodeChannel));
        _item.setDecodePower(_cursor.getInt(_cursorIndexOfDecodePower));
        _item.setDecodeSound(_cursor.getInt(_cursorIndexOfDecodeSound));
        _item.setDecodeConnect(_cursor.getInt(_cursorIndexOfDecodeConnect));
        _item.setDecodeZigbeeRandom(_cursor.getInt(_cursorIndexOfDecodeZigbeeRandom));
        _item.setDecodeZigbeeChannel(_cursor.getInt(_cursorIndexOfDecodeZigbeeChannel));
        _item.setDecodeRate(_cursor.getInt(_cursorIndexOfDecodeRate));
        _item.setDecodeLightness(_cursor.getInt(_cursorIndexOfDecodeLightness));
        _item.setDecodeColorIndex(_cursor.getInt(_cursorIndexOfDecodeColorIndex));
        _item.setDimmerPositionX(_cursor.getInt(_cursorIndexOfDimmerPositionX));
        _item.setDimmerPositionY(_cursor.getInt(_cursorIndexOfDimmerPositionY));
        _item.setDimmerPositionHeight(_cursor.getInt(_cursorIndexOfDimmerPositionHeight));
        final Integer _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setMacAddress(_cursor.getString(_cursorIndexOfMacAddress));
        _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _item.setBrightness(_cursor.getInt(_cursorIndexOfBrightness));
        final Integer _tmpColorX;
        if (_cursor.isNull(_cursorIndexOfColorX)) {
          _tmpColorX = null;
        } else {
          _tmpColorX = _cursor.getInt(_cursorIndexOfColorX);
        }
        _item.setColorX(_tmpColorX);
        final Integer _tmpColorY;
        if (_cursor.isNull(_cursorIndexOfColorY)) {
          _tmpColorY = null;
        } else {
          _tmpColorY = _cursor.getInt(_cursorIndexOfColorY);
        }
        _item.setColorY(_tmpColorY);
        final Integer _tmpSaturation;
        if (_cursor.isNull(_cursorIndexOfSaturation)) {
          _tmpSaturation = null;
        } else {
          _tmpSaturation = _cursor.getInt(_cursorIndexOfSaturation);
        }
        _item.setSaturation(_tmpSaturation);
        final Integer _tmpPowerStatus;
        if (_cursor.isNull(_cursorIndexOfPowerStatus)) {
          _tmpPowerStatus = null;
        } else {
          _tmpPowerStatus = _cursor.getInt(_cursorIndexOfPowerStatus);
        }
        _item.setPowerStatus(_tmpPowerStatus);
        // Positions come back as floats here too, matching the other readers.
        _item.setXPosition(_cursor.getFloat(_cursorIndexOfXPosition));
        _item.setYPosition(_cursor.getFloat(_cursorIndexOfYPosition));
        final Integer _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        }
        _item.setTemperature(_tmpTemperature);
        _item.setModel(_cursor.getInt(_cursorIndexOfModel));
        _item.setModelId(_cursor.getString(_cursorIndexOfModelId));
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Any nonzero stored value gives true for selected, and only 0 gives false.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final Integer _tmpDimmerId;
        if (_cursor.isNull(_cursorIndexOfDimmerId)) {
          _tmpDimmerId = null;
        } else {
          _tmpDimmerId = _cursor.getInt(_cursorIndexOfDimmerId);
        }
        _item.setDimmerId(_tmpDimmerId);
        final Integer _tmpDimmerPosition;
        if (_cursor.isNull(_cursorIndexOfDimmerPosition)) {
          _tmpDimmerPosition = null;
        } else {
          _tmpDimmerPosition = _cursor.getInt(_cursorIndexOfDimmerPosition);
        }
        _item.setDimmerPosition(_tmpDimmerPosition);
        _item.setForceConnected(_cursor.getInt(_cursorIndexOfForceConnected));
        final Integer _tmpRgbColor;
        if (_cursor.isNull(_cursorIndexOfRgbColor)) {
          _tmpRgbColor = null;
        } else {
          _tmpRgbColor = _cursor.getInt(_cursorIndexOfRgbColor);
        }
        _item.setRgbColor(_tmpRgbColor);
        final String _tmpPack;
        _tmpPack = _cursor.getString(_cursorIndexOfPack);
        // pack is turned back from its stored text, which may be null, by the shared converter.
        _item.setPack(__converters.packFromString(_tmpPack));
        _item.setZigbeeAddress(_cursor.getString(_cursorIndexOfZigbeeAddress));
        final boolean _tmpOta;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOta);
        _tmpOta = _tmp_1 != 0;
        _item.setOta(_tmpOta);
        // Each item is added only after all 41 of its fields have been set.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the caller's query released here, so the callers must not reuse
      // that query after this returns.
      _cursor.close();
      _statement.release();
    }
  }
}
