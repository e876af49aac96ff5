/*
 * Lets a compiled SQLiteStatement be passed wherever a ProgramWrapper is expected.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class StatementWrapper extends ProgramWrapper {
    public StatementWrapper(SQLiteStatement statement) {
        super(statement);
    }
}
