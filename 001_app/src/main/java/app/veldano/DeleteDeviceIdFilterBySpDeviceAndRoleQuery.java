/*
 * Shared Room statement deleting device_id_filter rows that match both sp_device_id and role; the
 * id must be bound as parameter 1 and the role as 2.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteDeviceIdFilterBySpDeviceAndRoleQuery extends SharedSQLiteStatement {
    public DeleteDeviceIdFilterBySpDeviceAndRoleQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM device_id_filter WHERE sp_device_id = ? AND role = ?";
    }
}
