/*
 * Holds a reusable Room delete statement that removes ksc_info rows matching both a device id and
 * an alias, bound as parameters 1 and 2 in that order.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteKscInfoByDeviceIdAndAliasStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ksc_info WHERE deviceId = ? AND alias = ?";
    }

    public DeleteKscInfoByDeviceIdAndAliasStatement(RoomDatabase database) {
        super(database);
    }
}
