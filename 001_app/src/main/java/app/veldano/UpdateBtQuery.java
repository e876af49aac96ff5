/*
 * Shared Room statement that overwrites btIv, encBtAddress and hmacBtAddress on the paired_device
 * row with the given deviceId; bind in that order, deviceId fourth.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateBtQuery extends SharedSQLiteStatement {
    public UpdateBtQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE paired_device SET btIv = ?, encBtAddress = ?, hmacBtAddress = ? WHERE deviceId = ?";
    }
}
