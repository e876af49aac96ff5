/*
 * Shared Room statement removing the paired_device row whose deviceId equals the one bound
 * parameter; binding NULL matches no row.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePairedDeviceQuery extends SharedSQLiteStatement {
    public DeletePairedDeviceQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM paired_device WHERE deviceId = ?";
    }
}
