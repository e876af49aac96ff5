package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import database.BleScanScheduler;

/**
 * Wraps one stored query so its values are passed to BleScanScheduler.bindArgs whenever SQLite builds a cursor for it.
 */
public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {
    public final BleScanScheduler query;

    public QueryCursorFactory(BleScanScheduler sqlQuery) {
        query = sqlQuery;
    }

    /**
     * The query parameter is the compiled program the driver supplies; it shadows the field, so
     * this.query is the stored query.
     */
    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                                  SQLiteQuery query) {
        BleScanScheduler.bindArgs(new ProgramWrapper(query), (Object[]) this.query.endTimes);
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
