/*
 * Database contract for table insert, update and delete, raw queries taking a BleScanScheduler as
 * the query object, and explicit transaction control, closed when done.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
  long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException;

  int update(String table, ContentValues values, String whereClause);

  int delete(String table, String whereClause);

  Cursor rawQuery(BleScanScheduler query);


  void beginTransaction();

  void setTransactionSuccessful();

  void endTransaction();

  boolean inTransaction();
}
