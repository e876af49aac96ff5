/*
 * Builds the UPDATE that rewrites every column of an s_a_i row from an EncryptedAccountInfo,
 * matching the row by its id.
 */
package app.veldano;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AccountUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public AccountUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict fail the update, and if no row has the given id,
        // nothing changes.
        return "UPDATE OR ABORT `s_a_i` SET `model_id` = ?,`id` = ?,`account_key` = ?,`remote_device_id` = ?,`date` = ?,`role` = ?,`iv` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        EncryptedAccountInfo value = (EncryptedAccountInfo) obj;
        if (value.modelId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.modelId);
        }
        statement.bindLong(2, value.rowId);
        if (value.encryptedAccountKey == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.encryptedAccountKey);
        }
        if (value.remoteDeviceId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.remoteDeviceId);
        }
        statement.bindLong(5, value.date);
        statement.bindLong(6, value.role);
        if (value.iv == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.iv);
        }
        // rowId is bound twice: at 2 it sets id to its own value, and at 8 it selects the row, so
        // an entity with rowId 5 updates only row 5 and keeps its id.
        statement.bindLong(8, value.rowId);
    }
}
