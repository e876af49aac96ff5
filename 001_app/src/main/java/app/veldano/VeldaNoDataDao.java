/*
 * Room queries on lan_sdp_data: load every row, insert one, and delete rows by spDeviceIdHmac,
 * returning how many were removed.
 */
package app.veldano;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface VeldaNoDataDao {
    @Query("SELECT * FROM lan_sdp_data")
    public ArrayList<VeldaNoData> getAll();

    /**
     * REPLACE deletes any existing row that clashes on the key or the unique index before
     * inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(VeldaNoData veldaNoDataEntity);

    /** Delete by the HMAC of the sp device id. */
    @Query("DELETE FROM lan_sdp_data WHERE spDeviceIdHmac = :hmacSpDeviceId")
    public abstract int deleteByHmac(byte[] hmacSpDeviceId);
}
