package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import database.a_2;

/**
 * Wraps one stored query so its values are passed to a_2.a whenever SQLite builds a cursor for it.
 */
public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {
    public final a_2 query;

    public QueryCursorFactory(a_2 sqlQuery) {
        query = sqlQuery;
    }

    /**
     * The query parameter is the compiled program the driver supplies; it shadows the field, so
     * this.query is the stored query.
     */
    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                                  SQLiteQuery query) {
        a_2.a(new ProgramWrapper(query), (Object[]) this.query.b);
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
