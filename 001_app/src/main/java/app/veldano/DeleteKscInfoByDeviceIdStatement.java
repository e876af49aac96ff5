/*
 * Holds a reusable Room delete statement that removes every ksc_info row for one device id, bound
 * as parameter 1.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteKscInfoByDeviceIdStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ksc_info WHERE deviceId = ?";
    }

    public DeleteKscInfoByDeviceIdStatement(RoomDatabase database) {
        super(database);
    }
}
