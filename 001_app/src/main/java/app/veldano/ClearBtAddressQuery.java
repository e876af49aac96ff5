/*
 * Shared Room statement that nulls encBtAddress and hmacBtAddress on each paired_device row whose
 * hmacBtAddress equals the one bound value, leaving btIv as stored.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearBtAddressQuery extends SharedSQLiteStatement {
    public ClearBtAddressQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE paired_device SET encBtAddress = null, hmacBtAddress = null WHERE hmacBtAddress = ?";
    }
}
