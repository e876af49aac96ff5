/*
 * Builds the INSERT for one EncryptedAccountInfo into s_a_i and binds its fields in column order,
 * turning null strings into SQL NULL.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AccountInsertAdapter extends EntityInsertionAdapter {
    public AccountInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif makes a rowId of 0 bind as NULL rather than 0, and OR ABORT fails the statement
        // on a constraint conflict instead of replacing a row.
        return "INSERT OR ABORT INTO `s_a_i` (`model_id`,`id`,`account_key`,`remote_device_id`,`date`,`role`,`iv`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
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
    }
}
