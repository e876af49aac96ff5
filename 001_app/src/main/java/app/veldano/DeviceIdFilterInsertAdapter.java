/*
 * Binds a DeviceIdFilter into a parameterised insert on device_id_filter, filling the six
 * parameters in the column order of createQuery and binding null strings as SQL NULL.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceIdFilterInsertAdapter extends EntityInsertionAdapter<DeviceIdFilter> {
    public DeviceIdFilterInsertAdapter(RoomDatabase database) {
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
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id; OR ABORT makes a
        // clashing row fail the statement and throw.
        return "INSERT OR ABORT INTO `device_id_filter` (`model_id`,`id`,`sp_device_id`,`remote_device_id`,`date`,`role`) VALUES (?,nullif(?, 0),?,?,?,?)";
    }
}
