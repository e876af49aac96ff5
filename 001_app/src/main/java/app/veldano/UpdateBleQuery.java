/*
 * Shared Room statement that overwrites bleIv, encBleAddress and hmacBleAddress on the
 * paired_device row with the given deviceId; bind in that order, deviceId fourth.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateBleQuery extends SharedSQLiteStatement {
    public UpdateBleQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE paired_device SET bleIv = ?, encBleAddress = ?, hmacBleAddress = ? WHERE deviceId = ?";
    }
}
