/*
 * Declares the Room queries on the ksc_info table: insert, delete by device id with or without an
 * alias, and reads by device id, by device id and alias, or of all rows. The device-only and
 * all-rows reads come back ordered by date.
 */
package app.veldano;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface KscInfoDao {
    @Query("DELETE FROM ksc_info WHERE deviceId = :deviceId AND alias = :alias")
    void deleteByDeviceIdAndAlias(String deviceId, String alias);

    /**
     * Conflict strategy 1 is Room's REPLACE, which matches the INSERT OR REPLACE in the insertion
     * adapter, so a row that clashes on a unique key is overwritten instead of failing.
     */
    @Insert(onConflict = 1)
    void insert(KscEntity kscInfo);

    @Query("SELECT * FROM ksc_info WHERE deviceId = :deviceId ORDER BY date")
    ArrayList<KscEntity> getByDeviceId(String deviceId);

    @Query("SELECT * FROM ksc_info ORDER BY date")
    ArrayList<KscEntity> getAll();

    @Query("DELETE FROM ksc_info WHERE deviceId = :deviceId")
    void delete(String deviceId);

    @Query("SELECT * FROM ksc_info WHERE deviceId = :deviceId AND alias = :alias")
    ArrayList<KscEntity> getByDeviceIdAndAlias(String deviceId, String alias);
}
