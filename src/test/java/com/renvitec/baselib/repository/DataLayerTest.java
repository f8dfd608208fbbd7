/*
 * Checks the database behind the repositories in three situations: a fresh open at version 9 with
 * seeded scenes and colour groups, hand-written version 2 and 8 files that must migrate without
 * losing rows, and colour point and group storage. resetDatabase runs before and after each test;
 * start binds the DAOs; onIo and column run raw SQL on the io scheduler, so that SQL queues behind
 * repository work on the one thread setUp provides.
 */
package com.renvitec.baselib.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import com.renvitec.baselib.R;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BleDevice;
import unnamed.ColorMusic;
import unnamed.ColorParser;
import unnamed.ColorPoint;

/**
 * The data layer as the application starts it: both repositories' initDaos, then the first use
 * of the database. The io scheduler runs on one thread so that the seeding that the first open
 * starts has finished before the next repository call.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The application Robolectric creates for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Also run before each test, so no instance left open by an earlier test is reused.
        resetDatabase();
        // Every Schedulers.io() call now returns the single-thread scheduler, so repository work
        // and onIo calls run one after another in submission order.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
        // RxJavaPlugins.reset restores the default scheduler handlers for later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Closes the database singleton and forgets it, as a new process would find it: statics
     * outlive the app Robolectric makes for each test.
     */
    public static void resetDatabase() throws Exception {
        // The name must match the singleton's backing field, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = BleDeviceDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        BleDeviceDatabase db = (BleDeviceDatabase) field.get(null);
        // The database is closed before the field is cleared, so the file is released and the next
        // getInstance opens it afresh.
        if (db != null) db.close();
        field.set(null, null);
    }

    private ColorPointRepository start() {
        // Both repositories bind their DAOs before any query; the return value is the same
        // ColorPointRepository singleton.
        SceneRepository.Companion.getInstance().initDaos(context);
        ColorPointRepository.Companion.getInstance().initDaos(context);
        return ColorPointRepository.Companion.getInstance();
    }

    private static <T> T onIo(Callable<T> work) {
        // blockingGet makes the test thread wait for the io thread, so every raw SQL check comes
        // after any seeding already queued there.
        return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
    }

    private SupportSQLiteDatabase sql() {
        // The first call to getWritableDatabase opens the file, creating or migrating it.
        return BleDeviceDatabase.Companion.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    private List<String> column(String query) {
        return onIo(() -> {
            List<String> values = new ArrayList<>();
            // try-with-resources closes the cursor; only the first column of each row is
            // collected, as a string.
            try (Cursor c = sql().query(query)) {
                while (c.moveToNext()) values.add(c.getString(0));
            }
            return values;
        });
    }

    @Test
    public void firstOpenCreatesTablesAndSeedsOnce() throws Exception {
        ColorPointRepository repository = start();
        // The first emission is empty: the seeding that the open starts is queued behind it, and
        // later queries see its rows.
        assertTrue(repository.queryColorMusics().blockingFirst().isEmpty());

        // 9 is the schema version that both fresh and migrated files must end at.
        assertEquals(9, (int) onIo(() -> sql().getVersion()));
        assertTrue(column("SELECT name FROM sqlite_master WHERE type = 'table'")
                .containsAll(List.of("BleDevice", "Scene", "SceneBle", "ColorPoint", "ColorMusic")));
        // Four seeded scenes, ids 1 to 4; concatenating id and rgbColor checks both values with
        // one string per row.
        List<String> expectedScenes = List.of("1:-150197", "2:-212384", "3:-5969", "4:-2887433");
        assertEquals(expectedScenes, column("SELECT id || ':' || rgbColor FROM Scene ORDER BY id"));
        // One colour group is seeded per dimmer_colors entry, and the first group holds
        // ColorParser's result for the first string.
        String[] groups = context.getResources().getStringArray(R.array.dimmer_colors);
        List<ColorMusic> seeded = repository.queryColorMusics().blockingFirst();
        assertEquals(groups.length, seeded.size());
        assertArrayEquals(ColorParser.parseColor(groups[0]), seeded.get(0).getColorValues());

        // The database is reopened on the existing file; the unchanged counts show that the
        // seeding does not run a second time.
        resetDatabase();
        repository = start();
        repository.queryColorMusics().blockingFirst();
        assertEquals(groups.length, repository.queryColorMusics().blockingFirst().size());
        assertEquals(expectedScenes, column("SELECT id || ':' || rgbColor FROM Scene ORDER BY id"));
    }

    /**
     * Column lists that rebuild the old BleDevice schemas by hand; V8 adds columns, mostly with
     * defaults.
     */
    private static final String V2_DEVICE = "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER,"
            + " reactType INTEGER, version TEXT, connectStatus INTEGER, decodeZigbeeRandom INTEGER,"
            + " decodeZigbeeChannel INTEGER, decodeColorIndex INTEGER, dimmerPositionX INTEGER, dimmerPositionY INTEGER,"
            + " dimmerPositionHeight INTEGER, deviceId INTEGER, name TEXT, macAddress TEXT, uuid TEXT, brightness INTEGER,"
            + " colorX INTEGER, colorY INTEGER, saturation INTEGER, powerStatus INTEGER, xPosition REAL, yPosition REAL,"
            + " temperature INTEGER, model INTEGER, modelId TEXT, deviceType INTEGER, selected INTEGER";
    private static final String V8_DEVICE = V2_DEVICE + ", pack TEXT, dimmerId INTEGER, dimmerPosition INTEGER DEFAULT 0,"
            + " decodeType INTEGER DEFAULT 0, decodeChannel INTEGER DEFAULT 0, decodePower INTEGER DEFAULT 0,"
            + " decodeSound INTEGER DEFAULT 0, decodeConnect INTEGER DEFAULT 0, forceConnected INTEGER DEFAULT 1,"
            + " decodeRate INTEGER DEFAULT 0, decodeLightness INTEGER DEFAULT 0, decodeColors TEXT, rgbColor INTEGER DEFAULT 0";
    private static final String V2_SCENE_BLE = "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sceneId INTEGER,"
            + " macAddress TEXT, name TEXT, modelId TEXT, deviceType INTEGER, brightness INTEGER, colorX INTEGER,"
            + " colorY INTEGER, temperature INTEGER, powerStatus INTEGER";
    private static final String V8_SCENE_BLE = V2_SCENE_BLE
            + ", pack TEXT, dimmerId INTEGER, dimmerPosition INTEGER DEFAULT 0, rgbColor INTEGER DEFAULT 0";

    /** Writes a database file at an old version with one device, one scene and one colour group. */
    private void writeOldFile(int version, String device, String scene, String sceneBle) {
        // The file name must be the one the database singleton opens, or start would create a new
        // file instead of migrating this one.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("devices.db"), null);
        db.execSQL("CREATE TABLE BleDevice (" + device + ")");
        db.execSQL("CREATE TABLE Scene (" + scene + ")");
        db.execSQL("CREATE TABLE SceneBle (" + sceneBle + ")");
        db.execSQL("CREATE TABLE ColorPoint (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, groupId INTEGER,"
                + " cIndex INTEGER, colorValue INTEGER, xPosition REAL, yPosition REAL)");
        db.execSQL("CREATE TABLE ColorMusic (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, colorValues TEXT)");
        // The device row sets only name, macAddress and deviceType, so every other column starts
        // null or at its default.
        db.execSQL("INSERT INTO BleDevice (name, macAddress, deviceType) VALUES (?, ?, ?)",
                new Object[] {"Box", "AA:BB:CC:DD:EE:FF", 1002});
        db.execSQL("INSERT INTO Scene (id, name) VALUES (?, ?)", new Object[] {1, "Sunset"});
        // A colour group is stored as comma-separated integers in text.
        db.execSQL("INSERT INTO ColorMusic (colorValues) VALUES (?)", new Object[] {"-65536,-16711936"});
        // setVersion writes user_version, which decides the version the opener migrates from.
        db.setVersion(version);
        db.close();
    }

    private BleDevice openOldFile() {
        ColorPointRepository repository = start();
        List<ColorMusic> groups = repository.queryColorMusics().blockingFirst();
        // Exactly one group is found: migration kept the existing row and did not seed the
        // defaults.
        assertEquals(1, groups.size());
        assertArrayEquals(new int[] {-65536, -16711936}, groups.get(0).getColorValues());
        assertEquals(1, repository.queryColorMusics().blockingFirst().size());
        assertEquals(9, (int) onIo(() -> sql().getVersion()));
        assertTrue(column("SELECT name FROM pragma_table_info('SceneBle')")
                .containsAll(List.of("pack", "dimmerId", "dimmerPosition", "rgbColor", "zigbeeAddress", "ota")));
        return onIo(() -> BleDeviceDatabase.Companion.getInstance(context).getBleDeviceDao()
                .findByMacAddress("AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void version2FileMigratesKeepingRows() {
        // The version 2 Scene table has only id and name.
        writeOldFile(2, V2_DEVICE, "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT", V2_SCENE_BLE);

        BleDevice device = openOldFile();
        assertEquals("Box", device.getName());
        assertEquals(1002, device.getDeviceType());
        // forceConnected 1, rgbColor 0 and an ota of false are the values the migration leaves on
        // a row that never set them.
        assertEquals(1, device.getForceConnected());
        assertEquals(0, (int) device.getRgbColor());
        assertFalse(device.isOta());
        // Scene 1 comes out with rgbColor -150197, the value a fresh database seeds for id 1, and
        // no other scene row is present.
        assertEquals(List.of("1:-150197"), column("SELECT id || ':' || rgbColor FROM Scene"));
    }

    @Test
    public void version8FileMigratesKeepingRows() {
        writeOldFile(8, V8_DEVICE, "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT,"
                + " rgbColor INTEGER NOT NULL DEFAULT 0", V8_SCENE_BLE);

        BleDevice device = openOldFile();
        assertEquals("Box", device.getName());
        assertFalse(device.isOta());
        // The version 8 file keeps its scene name.
        assertEquals(List.of("Sunset"), column("SELECT name FROM Scene"));
    }

    @Test
    public void colorPointsAndGroupsAreStoredReadAndReplaced() {
        ColorPointRepository repository = start();
        // This first query lets the seeding finish, so get(1) below finds a second group.
        repository.queryColorMusics().blockingFirst();

        // Two points go into group 1 and one into group 2; blockingFirst takes the first emission.
        repository.insertColorPoints(point(1, 0xFFFF0000), point(1, 0xFF00FF00), point(2, 0xFF0000FF)).blockingFirst();
        List<ColorPoint> group1 = repository.queryColorPoints(1).blockingFirst();
        assertEquals(2, group1.size());
        // Points come back in insertion order, and 0.25 is exactly representable as a float, so a
        // zero tolerance holds.
        assertEquals(0xFF00FF00, group1.get(1).getColorValue());
        assertEquals(0.25f, group1.get(1).getX(), 0f);

        // The argument 1 removes both points of group 1 and leaves group 2's point in place.
        repository.deleteColorPoint(1).blockingFirst();
        assertTrue(repository.queryColorPoints(1).blockingFirst().isEmpty());
        assertEquals(1, repository.queryColorPoints(2).blockingFirst().size());

        // Index 1 is the second seeded group, so this needs at least two dimmer_colors entries.
        ColorMusic group = repository.queryColorMusics().blockingFirst().get(1);
        group.setColorValues(new int[] {0xFF123456});
        repository.updateColorMusics(group).blockingFirst();
        assertArrayEquals(new int[] {0xFF123456}, repository.queryColorMusics().blockingFirst().get(1).getColorValues());
    }

    /**
     * Every point gets the same fixed position, 0.25 by 0.75.
     */
    private static ColorPoint point(int group, int color) {
        ColorPoint point = new ColorPoint();
        point.setGroupId(group);
        point.setColorValue(color);
        point.setX(0.25f);
        point.setY(0.75f);
        return point;
    }
}
