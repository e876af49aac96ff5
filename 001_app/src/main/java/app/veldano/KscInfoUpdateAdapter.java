/*
 * Binds one KscEntity into an UPDATE that rewrites every ksc_info column of the row whose autoId
 * matches the entity's own autoId. Room takes the SQL from createQuery and fills its seven
 * placeholders through bind.
 */
package app.veldano;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KscInfoUpdateAdapter extends EntityDeletionOrUpdateAdapter {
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
        long autoId = kscInfo.autoId;
        statement.bindLong(3, autoId);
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
        // The same autoId fills both the SET value at index 3 and the WHERE key at index 7. The
        // matched row therefore keeps its id, and an entity whose autoId matches no row changes
        // nothing.
        statement.bindLong(7, autoId);
    }

    @Override
    public final String createQuery() {
        // OR ABORT means a constraint violation stops this statement and undoes its change, so it
        // fails instead of replacing another row.
        return "UPDATE OR ABORT `ksc_info` SET `deviceId` = ?,`alias` = ?,`autoId` = ?,`ksc` = ?,`iv` = ?,`date` = ? WHERE `autoId` = ?";
    }

    public KscInfoUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
