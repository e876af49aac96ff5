package database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

import sqlite.FrameworkSQLiteDatabase;

/**
 * What an open helper runs on its database: the schema version it opens at, the creation of a new
 * database and the upgrade of an older one.
 */
public abstract class DatabaseCallback {
    public final int version;

    public DatabaseCallback(int version) {
        this.version = version;
    }

    public abstract void onCreate(FrameworkSQLiteDatabase database);

    public abstract void onUpgrade(FrameworkSQLiteDatabase database, int oldVersion, int newVersion);

    /**
     * Deletes a corrupt database file with its journal files. An in-memory or unnamed database has
     * no file; a failed delete is logged.
     */
    public static void deleteDatabaseFile(String path) {
        if (path == null || path.equalsIgnoreCase(":memory:") || path.trim().isEmpty()) {
            return;
        }
        Log.w("SupportSQLite", "deleting the database file: " + path);
        try {
            SQLiteDatabase.deleteDatabase(new File(path));
        } catch (Exception e) {
            Log.w("SupportSQLite", "delete failed: ", e);
        }
    }
}
