/*
 * Reusable Room statement with no parameters that deletes every row of s_a_i.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllAccountsStatement extends SharedSQLiteStatement {
    public DeleteAllAccountsStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM s_a_i";
    }
}
