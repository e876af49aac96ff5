/*
 * Room DAO for device_id_filter: varargs insert, update by primary key, a full read, and delete by
 * role and device id.
 */
package app.veldano;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;

@Dao
public interface DeviceIdFilterDao {
    @Insert
    void insert(DeviceIdFilter... deviceIdFilterArr);

    @Update
    void update(DeviceIdFilter deviceIdFilter);

    @Query("SELECT * FROM device_id_filter")
    ArrayList<DeviceIdFilter> getAll();

    /**
     * Returns the number of rows removed; both role and spDeviceId must match.
     */
    @Query("DELETE FROM device_id_filter WHERE sp_device_id = :spDeviceId AND role = :role")
    int deleteByRoleAndSpDeviceId(int role, String spDeviceId);
}
