/*
 * Adapts a platform SQLiteDatabase to the SqlDatabase interface. Transactions, close, insert and
 * execSQL are passed straight through. Queries, deletes and updates are built as SQL text and run
 * through compiled statements, or through a cursor factory that binds the arguments.
 */
package sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import database.BleScanScheduler;
import database.SqlDatabase;

import java.io.IOException;

public final class FrameworkSQLiteDatabase implements SqlDatabase {
    public final SQLiteDatabase db;
    /**
     * Indexed by the platform CONFLICT_* constants, from 0 for none up to 5 for REPLACE.
     */
    public static final String[] CONFLICT_CLAUSES = {
            "",
            " OR ROLLBACK ",
            " OR ABORT ",
            " OR FAIL ",
            " OR IGNORE ",
            " OR REPLACE "
    };
    public static final String[] EMPTY_ARGS = new String[0];

    public FrameworkSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public final Cursor rawQuery(BleScanScheduler query) {
        SQLiteDatabase db = this.db;

        // query.clock supplies the SQL with no arguments given here; QueryCursorFactory binds
        // query.endTimes when the cursor is built.
        return db.rawQueryWithFactory(new QueryCursorFactory(query), (String) query.clock, EMPTY_ARGS, null);
    }

    @Override
    public final int delete(String table, String whereClause) {
        // whereClause is inserted as it is and nothing is bound; an empty or null clause deletes
        // every row, and the count of removed rows is returned.
        StringBuilder builder = new StringBuilder("DELETE FROM ")
                .append(table)
                .append(TextUtils.isEmpty(whereClause) ? "" : " WHERE " + whereClause);
        return db.compileStatement(builder.toString()).executeUpdateDelete();
    }

    @Override
    public final void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public final void close() throws IOException {
        db.close();
    }

    @Override
    public final void endTransaction() {
        db.endTransaction();
    }

    public final void execSQL(String sql) throws SQLException {
        db.execSQL(sql);
    }

    @Override
    public final boolean inTransaction() {
        return db.inTransaction();
    }

    @Override
    public final long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException {
        return db.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    @Override
    public final void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public final int update(String table, ContentValues values, String whereClause) {
        // An empty ContentValues throws IllegalArgumentException, because a SET list can't be
        // empty.
        if (values.size() != 0) {
            StringBuilder sql = new StringBuilder(120);
            sql.append("UPDATE ");
            sql.append(CONFLICT_CLAUSES[5]);
            sql.append(table);
            sql.append(" SET ");
            Object[] binds = new Object[values.size()];
            int i = 0;
            // Column names and bind slots follow one keySet order, so binds[i] matches the i-th ?.
            // For example, name "x" and age 3 with "id=1" give UPDATE  OR REPLACE t SET
            // name=?,age=? WHERE id=1 in that key order.
            for (String colName : values.keySet()) {
                sql.append(i > 0 ? "," : "");
                sql.append(colName);
                binds[i] = values.get(colName);
                sql.append("=?");
                i++;
            }
            if (!TextUtils.isEmpty(whereClause)) {
                sql.append(" WHERE ");
                sql.append(whereClause);
            }
            SQLiteStatement sqLiteStatement = db.compileStatement(sql.toString());
            BleScanScheduler.bindArgs(new StatementWrapper(sqLiteStatement), binds);
            // Returns the number of rows changed.
            return sqLiteStatement.executeUpdateDelete();
        }
        throw new IllegalArgumentException("Empty values");
    }
}
