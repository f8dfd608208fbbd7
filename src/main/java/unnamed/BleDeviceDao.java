/*
 * Room data-access interface for the bledevice table: the abstract methods carry the SQL, and each
 * default method forwards one to one to one of them.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Stored devices (implemented by BleDeviceDaoImpl). The default methods are the names the
 * repository uses.
 */
@Dao
public interface BleDeviceDao {
    /**
     * Uses Room's default conflict strategy, so a row that clashes with an existing primary key
     * aborts the insert.
     */
    @Insert
    void insertAll(BleDevice... devices);

    /**
     * Matches rows by primary key; devices with no stored row change nothing.
     */
    @Update
    void updateAll(BleDevice... devices);

    @Query("UPDATE  bledevice set name=:name WHERE macAddress=:macAddress")
    void updateNameByMacAddress(String macAddress, String name);

    @Query("DELETE  FROM bledevice WHERE macAddress=:mac")
    void deleteByMacAddress(String mac);

    @Query("DELETE  FROM bledevice")
    void deleteAll();

    /**
     * Room returns null when no row has that address.
     */
    @Query("SELECT * FROM bledevice WHERE macAddress=:macAddress")
    BleDevice findByMacAddress(String macAddress);

    @Query("SELECT * FROM bledevice WHERE dimmerId = :dimmerId")
    List<BleDevice> findByDimmerId(int dimmerId);

    /**
     * Substring match: modelId "AB" finds "XAB1". A row with a null modelId matches neither this
     * query nor the NOT LIKE one.
     */
    @Query("SELECT * FROM bledevice WHERE modelId  like '%'|| :modelId || '%' ")
    List<BleDevice> findByModelIdLike(String modelId);

    @Query("SELECT * FROM bledevice WHERE modelId not like '%'|| :modelId || '%'")
    List<BleDevice> findByModelIdNotLike(String modelId);

    @Query("SELECT * FROM bledevice WHERE deviceType = :deviceType")
    List<BleDevice> findByDeviceType(int deviceType);

    default void insert(BleDevice... devices) {
        insertAll(devices);
    }

    default void update(BleDevice... devices) {
        updateAll(devices);
    }

    default void updateName(String macAddress, String name) {
        updateNameByMacAddress(macAddress, name);
    }

    default void deleteByMac(String macAddress) {
        deleteByMacAddress(macAddress);
    }

    default BleDevice queryByMac(String macAddress) {
        return findByMacAddress(macAddress);
    }

    default List<BleDevice> queryByModelId(String modelId) {
        return findByModelIdLike(modelId);
    }

    /**
     * All devices whose model id does not contain the filter.
     */
    default List<BleDevice> queryAll(String filter) {
        return findByModelIdNotLike(filter);
    }

    default List<BleDevice> queryByType(int deviceType) {
        return findByDeviceType(deviceType);
    }
}
