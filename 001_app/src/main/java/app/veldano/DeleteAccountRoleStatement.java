/*
 * Reusable Room statement deleting s_a_i rows by account key and role; callers bind the key at
 * position 1 and the role at position 2.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAccountRoleStatement extends SharedSQLiteStatement {
    public DeleteAccountRoleStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM s_a_i WHERE account_key = ? AND role = ?";
    }
}
