/*
 * Binds a DeviceIdFilter into an UPDATE that rewrites every column of the row whose id matches;
 * Room's handle binds and runs it and returns the changed-row count.
 */
package app.veldano;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceIdFilterUpdateAdapter extends EntityDeletionOrUpdateAdapter<DeviceIdFilter> {
    public DeviceIdFilterUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, DeviceIdFilter value) {
        if (value.modelId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.modelId);
        }
        stmt.bindLong(2, (long) value.id);
        if (value.spDeviceId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.spDeviceId);
        }
        if (value.remoteDeviceId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.remoteDeviceId);
        }
        stmt.bindLong(5, value.date);
        stmt.bindLong(6, (long) value.role);
        // The seventh parameter reuses id as the WHERE key, so parameters 2 and 7 come from the
        // same field and the id itself never changes; a filter with id 42 rewrites only row 42.
        stmt.bindLong(7, (long) value.id);
    }

    @Override
    public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict instead of replacing rows.
        return "UPDATE OR ABORT `device_id_filter` SET `model_id` = ?,`id` = ?,`sp_device_id` = ?,`remote_device_id` = ?,`date` = ?,`role` = ? WHERE `id` = ?";
    }
}
