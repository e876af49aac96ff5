/*
 * Room DAO for the paired_device table: lookup, full read, insert and delete, each keyed by
 * deviceId.
 */
package app.veldano;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface PairedDeviceDao {

    /**
     * Returns null when no row has the given deviceId.
     */
    @Query("SELECT * FROM paired_device where deviceId = :deviceId")
    PairedDevice findByDeviceId(String deviceId);

    @Query("SELECT * FROM paired_device")
    ArrayList<PairedDevice> getAll();

    /**
     * A conflicting row is replaced; the returned long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PairedDevice record);

    @Query("DELETE FROM paired_device WHERE deviceId = :deviceId")
    int deleteByDeviceId(String deviceId);
}
