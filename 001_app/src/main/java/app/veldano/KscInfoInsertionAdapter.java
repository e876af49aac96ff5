/*
 * Binds one KscEntity into a single INSERT OR REPLACE row for ksc_info. Room calls createQuery for
 * the SQL and then bind for each entity, filling the six placeholders in column order.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KscInfoInsertionAdapter extends EntityInsertionAdapter {
    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        KscEntity kscInfo = (KscEntity) o;
        String deviceId = kscInfo.deviceId;
        if (deviceId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, deviceId);
        }
        String alias = kscInfo.alias;
        if (alias == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, alias);
        }
        statement.bindLong(3, kscInfo.autoId);
        String ksc = kscInfo.ksc;
        if (ksc == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, ksc);
        }
        String iv = kscInfo.iv;
        if (iv == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, iv);
        }
        statement.bindLong(6, kscInfo.date);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an autoId of 0 as NULL and keeps any other value. For example,
        // autoId 0 inserts NULL and autoId 7 inserts 7.
        return "INSERT OR REPLACE INTO `ksc_info` (`deviceId`,`alias`,`autoId`,`ksc`,`iv`,`date`) VALUES (?,?,nullif(?, 0),?,?,?)";
    }

    public KscInfoInsertionAdapter(RoomDatabase database) {
        super(database);
    }
}
