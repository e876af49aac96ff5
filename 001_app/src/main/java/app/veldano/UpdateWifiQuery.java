/*
 * Shared Room statement that overwrites wifiIv, encWifiAddress and hmacWifiAddress on the
 * paired_device row with the given deviceId; bind in that order, deviceId fourth.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateWifiQuery extends SharedSQLiteStatement {
    public UpdateWifiQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE paired_device SET wifiIv = ?, encWifiAddress = ?, hmacWifiAddress = ? WHERE deviceId = ?";
    }
}
