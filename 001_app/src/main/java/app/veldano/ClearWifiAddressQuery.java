/*
 * Shared Room statement that nulls encWifiAddress and hmacWifiAddress on each paired_device row
 * whose hmacWifiAddress matches the single bound argument; wifiIv stays as it was.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearWifiAddressQuery extends SharedSQLiteStatement {
    public ClearWifiAddressQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE paired_device SET encWifiAddress = null, hmacWifiAddress = null WHERE hmacWifiAddress = ?";
    }
}
