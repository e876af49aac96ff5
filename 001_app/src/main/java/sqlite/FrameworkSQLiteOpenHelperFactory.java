/*
 * Opens a named SQLite database through SQLiteOpenHelper and hands out one FrameworkSQLiteDatabase
 * wrapper per open connection. A one-slot array is shared by the helper and its corruption
 * handler, so the handler reaches whichever wrapper is current. Open callbacks wrap the raw
 * database and pass create and upgrade work to DatabaseCallback, and downgrades are refused.
 * Readers and writers reopen after an upgrade, so callers get a fresh connection rather than the
 * one the migration ran on.
 */
package sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import database.DatabaseCallback;
import database.SqlDatabase;

import java.io.IOException;
import java.util.List;

public final class FrameworkSQLiteOpenHelperFactory {
    public final OpenHelper helper;

    public FrameworkSQLiteOpenHelperFactory(Context context, String name, DatabaseCallback callback) {
        // Starts empty and is filled by OpenHelper.wrapDatabase during the first open.
        final FrameworkSQLiteDatabase[] databaseRef = new FrameworkSQLiteDatabase[1];
        helper = new OpenHelper(context, name, databaseRef, callback);
    }

    public static final class OpenHelper extends SQLiteOpenHelper {
        public final DatabaseCallback callback;
        public final FrameworkSQLiteDatabase[] sharedDbs;
        /**
         * Set by onUpgrade or onDowngrade during an open, and checked by getReadable and
         * getWritable once the open returns.
         */
        public boolean migrating;

        public OpenHelper(Context context, String name, FrameworkSQLiteDatabase[] dbRef, DatabaseCallback callback) {
            // The callback's version decides whether opening runs onCreate, onUpgrade or
            // onDowngrade.
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public final void onCorruption(SQLiteDatabase database) {
                    FrameworkSQLiteDatabase db = dbRef[0];
                    // A corruption report that arrives before any open has filled the slot is
                    // ignored.
                    if (db != null) {
                        callback.getClass();
                        SQLiteDatabase dbObj = db.db;
                        Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + dbObj.getPath());
                        // A closed database can't list its attached files, so only its main path
                        // is deleted.
                        if (!dbObj.isOpen()) {
                            DatabaseCallback.deleteDatabaseFile(dbObj.getPath());
                            return;
                        }
                        List<Pair<String, String>> attachedDbs = null;
                        try {
                            try {
                                // Failures while listing attached databases or closing are
                                // swallowed so the deletion in finally still runs. The attached
                                // list includes the main database, and if it couldn't be read only
                                // the main file is deleted.
                                attachedDbs = dbObj.getAttachedDbs();
                            } catch (SQLiteException ignored) {
                                /* ignore */
                            }
                            try {
                                db.close();
                            } catch (IOException ignored) {
                                /* ignore */
                            }
                        } finally {
                            if (attachedDbs != null) {
                                for (Pair<String, String> p : attachedDbs) {
                                    DatabaseCallback.deleteDatabaseFile(p.second);
                                }
                            } else {
                                DatabaseCallback.deleteDatabaseFile(dbObj.getPath());
                            }
                        }
                    }
                }
            });
            this.callback = callback;
            sharedDbs = dbRef;
        }

        public final synchronized SqlDatabase getReadable() {
            // Cleared first so that only a migration during this open can trigger the reopen.
            migrating = false;

            SQLiteDatabase db = getReadableDatabase();
            // Reopen if opening ran an upgrade or downgrade.
            if (migrating) {
                close();
                // The retry finds the version already updated, so it won't migrate again. A
                // downgrade never reaches this point, because onDowngrade throws out of
                // getReadableDatabase.
                return getReadable();
            } else {
                return wrapDatabase(db);
            }
        }

        public final FrameworkSQLiteDatabase wrapDatabase(SQLiteDatabase dbObj) {
            FrameworkSQLiteDatabase[] dbs = sharedDbs;
            // Keeps one wrapper per open, so every callback and getter gets the same object until
            // close() clears the slot or a different database object is opened.
            if (dbs[0] == null || dbs[0].db != dbObj) {
                dbs[0] = new FrameworkSQLiteDatabase(dbObj);
            }
            return dbs[0];
        }

        @Override
        final public synchronized void close() {
            super.close();
            // Clearing the slot makes the next open build a fresh wrapper.
            sharedDbs[0] = null;
        }

        public final synchronized SqlDatabase getWritable() {
            migrating = false;

            SQLiteDatabase db = getWritableDatabase();
            if (migrating) {
                close();
                return getWritable();
            } else {
                return wrapDatabase(db);
            }
        }

        @Override
        public final void onConfigure(SQLiteDatabase db) {
            wrapDatabase(db);
            callback.getClass();
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrapDatabase(db));
        }

        @Override
        public final void onDowngrade(SQLiteDatabase startOls, int startVersion, int endVersion) {
            migrating = true;
            wrapDatabase(startOls);
            callback.getClass();
            String error = "Can't downgrade database from version " + startVersion + " to " + endVersion;
            // Every downgrade fails, and the exception reaches the caller of getReadable or
            // getWritable.
            throw new SQLiteException(error);
        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            // During a migration open the wrapper is not refreshed here, since the caller closes
            // and reopens anyway.
            if (!migrating) {
                wrapDatabase(db);
                callback.getClass();
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase startOls, int startVersion, int endVersion) {
            migrating = true;
            callback.onUpgrade(wrapDatabase(startOls), startVersion, endVersion);
        }
    }
}
