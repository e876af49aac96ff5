/*
 * Shared Room statement with no parameters that deletes every row of device_id_filter; one
 * compiled instance is reused through acquire and release.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllDeviceIdFiltersQuery extends SharedSQLiteStatement {
    public DeleteAllDeviceIdFiltersQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM device_id_filter";
    }
}
