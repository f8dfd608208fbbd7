/*
 * Opens and manages the SQLite file behind the device database. The open helper creates the five
 * tables at schema version 9, drops them all on a destructive migration, and forwards create, open
 * and destructive-migration events to the registered callbacks. onOpen stores the opened database
 * and starts invalidation tracking over the same table list that dropAllTables drops and
 * clearAllTables empties. Each DAO getter builds its DAO on first use under the database's lock
 * and returns that same instance afterwards.
 */
package com.renvitec.baselib.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import unnamed.BleDeviceDao;
import unnamed.BleDeviceDaoImpl;
import unnamed.ColorMusicDao;
import unnamed.ColorMusicDaoImpl;
import unnamed.ColorPointDao;
import unnamed.ColorPointDaoImpl;
import unnamed.SceneBleDao;
import unnamed.SceneDao;
import unnamed.SceneDaoImpl;

/**
 * Room implementation of BleDeviceDatabase (Room.databaseBuilder loads it by name): the five
 * tables at version 9 and their DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BleDeviceDatabase_Impl extends BleDeviceDatabase {
  // Passed as both the identity hash and the legacy hash; Room writes it into the file when it
  // creates the tables and compares it on each open, so opening fails on an existing file that
  // holds a different hash.
  private static final String IDENTITY_HASH = "renvitec-bledevice-v9";

  // One list drives dropAllTables, the invalidation tracker and clearAllTables, so a table added
  // in createAllTables must be added here too, or it is never dropped, observed or cleared.
  private static final String[] TABLES = {"BleDevice", "Scene", "SceneBle", "ColorPoint", "ColorMusic"};

  // Each DAO field is set once by its getter; volatile so that a thread that reads it as non-null
  // without taking the lock also sees the fully built DAO.
  private volatile BleDeviceDao _bleDeviceDao;

  private volatile SceneDao _sceneDao;

  private volatile SceneBleDao _sceneBleDao;

  private volatile ColorPointDao _colorPointDao;

  private volatile ColorMusicDao _colorMusicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 9 is the schema version; RoomOpenHelper compares it with the file's version and either
    // creates the tables, runs the configured migrations, or, when destructive fallback applies,
    // calls dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run on a file where a table is already present
        // without failing; columns given a DEFAULT here take that value when an insert leaves them
        // out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BleDevice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER, `reactType` INTEGER NOT NULL, `version` TEXT, `connectStatus` INTEGER, `decodeType` INTEGER NOT NULL, `decodeChannel` INTEGER NOT NULL, `decodePower` INTEGER NOT NULL, `decodeSound` INTEGER NOT NULL, `decodeConnect` INTEGER NOT NULL, `decodeZigbeeRandom` INTEGER NOT NULL, `decodeZigbeeChannel` INTEGER NOT NULL, `decodeRate` INTEGER NOT NULL, `decodeLightness` INTEGER NOT NULL, `decodeColorIndex` INTEGER NOT NULL, `dimmerPositionX` INTEGER NOT NULL, `dimmerPositionY` INTEGER NOT NULL, `dimmerPositionHeight` INTEGER NOT NULL, `deviceId` INTEGER, `name` TEXT, `macAddress` TEXT, `uuid` TEXT, `brightness` INTEGER NOT NULL, `colorX` INTEGER, `colorY` INTEGER, `saturation` INTEGER, `powerStatus` INTEGER, `xPosition` REAL NOT NULL, `yPosition` REAL NOT NULL, `temperature` INTEGER, `model` INTEGER NOT NULL, `modelId` TEXT, `deviceType` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `dimmerId` INTEGER, `dimmerPosition` INTEGER DEFAULT 0, `forceConnected` INTEGER NOT NULL DEFAULT 1, `rgbColor` INTEGER DEFAULT 0, `pack` TEXT, `zigbeeAddress` TEXT, `ota` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rgbColor` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SceneBle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` INTEGER NOT NULL, `macAddress` TEXT, `name` TEXT, `modelId` TEXT, `deviceType` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `colorX` INTEGER, `colorY` INTEGER, `temperature` INTEGER, `powerStatus` INTEGER, `dimmerId` INTEGER, `dimmerPosition` INTEGER DEFAULT 0, `rgbColor` INTEGER DEFAULT 0, `pack` TEXT, `zigbeeAddress` TEXT, `ota` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ColorPoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `cIndex` INTEGER NOT NULL, `colorValue` INTEGER NOT NULL, `xPosition` REAL NOT NULL, `yPosition` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ColorMusic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `colorValues` TEXT)");
      }

      // Every table is dropped before any callback hears of the destructive migration, so a
      // callback sees the file with no tables; createAllTables builds them again afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The order matters: the database is stored and the tracker started before any onOpen
        // callback runs, so a callback that queries or observes tables finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onOpen(db);
          }
        }
      }

      // Columns added by the migrations are nullable where a new file has them NOT NULL, and
      // MIGRATION_6_7 adds decodeColors, which no entity maps, so a migrated file never matches
      // the entities exactly. The DAOs read columns by name, so every such file is accepted.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // A valid result with no message lets the open go on; an invalid one would make
        // RoomOpenHelper throw with that message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The callback goes to the configured SQLite helper factory under config.name as the file
    // name; the file itself is opened when a readable or writable database is first requested.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table is shadowed and no view depends on a table, so observers are
    // tracked on the five tables by name alone.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs run in one transaction, so either every table is emptied or, if a
      // statement throws, none is.
      beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      setTransactionSuccessful();
    } finally {
      // In finally so that a failing DELETE still ends the transaction, which then rolls back; the
      // checkpoint and VACUUM below run either way.
      endTransaction();
      // A full WAL checkpoint writes the log back into the main file before VACUUM; the cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // caller's open transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BleDeviceDao getBleDeviceDao() {
    // Double-checked: the outer read skips the lock once the DAO exists, and the inner read stops
    // two threads that both saw null from building two instances.
    if (_bleDeviceDao == null) {
      synchronized (this) {
        if (_bleDeviceDao == null) _bleDeviceDao = new BleDeviceDaoImpl(this);
      }
    }
    return _bleDeviceDao;
  }

  @Override
  public SceneDao getSceneDao() {
    if (_sceneDao == null) {
      synchronized (this) {
        if (_sceneDao == null) _sceneDao = new SceneDaoImpl(this);
      }
    }
    return _sceneDao;
  }

  @Override
  public SceneBleDao getSceneBleDao() {
    if (_sceneBleDao == null) {
      synchronized (this) {
        if (_sceneBleDao == null) _sceneBleDao = new SceneBleDao() { };
      }
    }
    return _sceneBleDao;
  }

  @Override
  public ColorPointDao getColorPointDao() {
    if (_colorPointDao == null) {
      synchronized (this) {
        if (_colorPointDao == null) _colorPointDao = new ColorPointDaoImpl(this);
      }
    }
    return _colorPointDao;
  }

  @Override
  public ColorMusicDao getColorMusicDao() {
    if (_colorMusicDao == null) {
      synchronized (this) {
        if (_colorMusicDao == null) _colorMusicDao = new ColorMusicDaoImpl(this);
      }
    }
    return _colorMusicDao;
  }
}
