/*
 * Defines the Room database kept in devices.db, which holds five entity tables, and hands out one
 * shared instance of it. getInstance builds that instance lazily under a lock. The build registers
 * one upgrade step for each schema version from 2 to 9, plus a creation callback. On upgrade, Room
 * runs the steps in order from the stored version up to 9, and each step adds columns with ALTER
 * TABLE. On a fresh install, the callback asks SceneRepository and ColorPointRepository to seed
 * default rows, and the repositories reach the tables through the DAO getters.
 */
package com.renvitec.baselib.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import unnamed.BleDevice
import unnamed.BleDeviceDao
import unnamed.ColorMusic
import unnamed.ColorMusicDao
import unnamed.ColorPoint
import unnamed.ColorPointDao
import unnamed.Logger
import unnamed.Scene
import unnamed.SceneBle
import unnamed.SceneBleDao
import unnamed.SceneDao

@Database(entities = [BleDevice::class, Scene::class, SceneBle::class, ColorPoint::class, ColorMusic::class],
        version = 9, exportSchema = false)
abstract class BleDeviceDatabase: RoomDatabase() {

    companion object {
        /**
         * The volatile field and the synchronized getter let every thread see the one instance
         * that the first call built.
         */
        @Volatile
        private var instance: BleDeviceDatabase? = null

        @Synchronized
        fun getInstance(context: Context): BleDeviceDatabase? {
            if (instance == null) {
                instance = buildDatabase(context)
            }
            return instance
        }

        /**
         * Migrations chain, so a database stored at version 5 runs 5_6, 6_7, 7_8 and 8_9 in that
         * order to reach version 9.
         */
        private fun buildDatabase(context: Context) =
                Room.databaseBuilder(context,
                        BleDeviceDatabase::class.java, "devices.db").addMigrations(MIGRATION_2_3)
                        .addMigrations(MIGRATION_3_4)
                        .addMigrations(MIGRATION_4_5)
                        .addMigrations(MIGRATION_5_6)
                        .addMigrations(MIGRATION_6_7)
                        .addMigrations(MIGRATION_7_8)
                        .addMigrations(MIGRATION_8_9)
                        .addCallback(DatabaseCreateCallback(context))
                        .build()

        private val MIGRATION_2_3 = object: Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns have no default and allow NULL, so existing rows get NULL in pack.
                database.execSQL("ALTER TABLE bledevice ADD COLUMN pack TEXT")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN pack TEXT")
            }
        }

        private val MIGRATION_3_4 = object: Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bledevice ADD COLUMN dimmerId INTEGER")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN dimmerId INTEGER")
                // The default fills dimmerPosition with 0 in existing rows instead of leaving
                // NULL.
                database.execSQL("ALTER TABLE bledevice ADD COLUMN dimmerPosition INTEGER default 0")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN dimmerPosition INTEGER default 0")
            }
        }

        private val MIGRATION_4_5 = object: Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeType INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeChannel INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodePower INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeSound INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeConnect INTEGER default 0")
            }
        }

        private val MIGRATION_5_6 = object: Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Unlike the other added flags, this one defaults to 1 for devices already stored.
                database.execSQL("ALTER TABLE bledevice ADD COLUMN forceConnected INTEGER default 1")
            }
        }

        private val MIGRATION_6_7 = object: Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeRate INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeLightness INTEGER default 0")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN decodeColors Text")
            }
        }

        private val MIGRATION_7_8 = object: Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bledevice ADD COLUMN rgbColor INTEGER default 0")
                // SQLite only allows adding a NOT NULL column when a default is supplied, so
                // existing scene rows start at 0; the other two tables get nullable columns.
                database.execSQL("ALTER TABLE scene ADD COLUMN rgbColor INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN rgbColor INTEGER default 0")
                // These updates must follow the column additions above, since they write to
                // rgbColor; only the scenes with ids 1 to 4 get fixed values, and any other scene
                // keeps 0.
                database.execSQL("UPDATE  scene SET rgbColor=-150197 WHERE id=1")
                database.execSQL("UPDATE  scene SET rgbColor=-212384 WHERE id=2")
                database.execSQL("UPDATE  scene SET rgbColor=-5969 WHERE id=3")
                database.execSQL("UPDATE  scene SET rgbColor=-2887433 WHERE id=4")
            }
        }

        private val MIGRATION_8_9 = object: Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.i("----------", "MIGRATION_8_9")
                database.execSQL("ALTER TABLE bledevice ADD COLUMN zigbeeAddress TEXT")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN zigbeeAddress TEXT")
                // As with scene.rgbColor, NOT NULL needs the DEFAULT 0 for rows that already
                // exist.
                database.execSQL("ALTER TABLE bledevice ADD COLUMN ota INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE sceneble ADD COLUMN ota INTEGER NOT NULL DEFAULT 0")
            }
        }
    }

    // Seeds default scenes and colors when the database is first created
    class DatabaseCreateCallback(private val context: Context): Callback() {
        /**
         * Room calls onCreate only when the database file is first created, not on upgrade, so the
         * seeding runs once per fresh install; subscribe starts both jobs on the io scheduler
         * without waiting for them.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            SceneRepository.getInstance()!!.initScenes(context).subscribe()
            ColorPointRepository.getInstance()!!.initColorData(context).subscribe()
        }
    }

    /**
     * Room generates the implementations of these getters.
     */
    abstract val bleDeviceDao: BleDeviceDao
    abstract val sceneDao: SceneDao
    abstract val sceneBleDao: SceneBleDao
    abstract val colorPointDao: ColorPointDao
    abstract val colorMusicDao: ColorMusicDao

}
