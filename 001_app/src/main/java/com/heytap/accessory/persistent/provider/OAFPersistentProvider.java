/*
 * Exposes one SQLite table, settings_table, through a content provider that allows inserting and
 * reading rows but rejects delete and update with a SecurityException. Each insert replaces any
 * conflicting row and then passes the row's packageName and startState to the PersistenceManager
 * singleton. Queries address either the whole table or one row by a trailing numeric id. Insert
 * and query both use the DbHelper that onCreate obtains, so onCreate must run first.
 */
package com.heytap.accessory.persistent.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import persistent.PersistenceManager;

import database.DbHelper;

import applog.AppLog;

public class OAFPersistentProvider extends ContentProvider {
    /**
     * Match codes are 0 for the table path and 1 for a path ending in a number; any other URI
     * gives -1.
     */
    private static UriMatcher uriMatcher;
    private DbHelper dbHelper;

    static {
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
        uriMatcher2.addURI("com.heytap.accessory.persistent.provider.db", "settings_table", 0);
        uriMatcher.addURI("com.heytap.accessory.persistent.provider.db", "settings_table/#", 1);
    }

    /**
     * getAsInteger gives null when startState is absent or not convertible, so a row missing
     * either key is stored but not passed to PersistenceManager.
     */
    private void notifySettingsUpdate(ContentValues values, String from) {
        String packageName = values.getAsString("packageName");
        Integer shouldStart = values.getAsInteger("startState");
        if (packageName == null || shouldStart == null) {
            AppLog.log("OAFPersistentProvider", "notifySettingsUpdate: error : packageName or shouldStart is null !");
            return;
        }
        if (from != null) {
            AppLog.log("OAFPersistentProvider", "insert settings , packageName = " + packageName + ", shouldStart = " + shouldStart + " ,from : " + from);
        }
        PersistenceManager.getInstance().setShouldStart(packageName, shouldStart);
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = DbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new SecurityException("delete error: can not update appmanager database  from package: " + getCallingPackage());
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase dbWriter = this.dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        Uri resUri = null;
        // Both URI forms insert the same way; an id in a row URI is ignored, and the returned URI
        // carries the id that insertWithOnConflict returns.
        if (uriType == 0 || uriType == 1) {
            // 5 = replace the existing row on conflict
            long id = dbWriter.insertWithOnConflict("settings_table", null, contentValues, 5);
            resUri = Uri.parse("content://com.heytap.accessory.persistent.provider.db/settings_table/" + id);
            // The caller's package is passed only so the log can say where the change came from.
            notifySettingsUpdate(contentValues, getCallingPackage());
        }
        return resUri;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase dbReader = this.dbHelper.getReadableDatabase();
        int uriType = uriMatcher.match(uri);
        if (uriType == 0) {
            return dbReader.query("settings_table", strings, selection, selectionArgs, null, null, sortOrder);
        }
        if (uriType != 1) {
            return null;
        }
        // Example: for settings_table/7 with selection "startState = ?" and args {"1"}, where
        // becomes "rowid = ? AND (startState = ?)" and args become {"7", "1"}. The id goes first
        // so it binds to the leading placeholder.
        String where = "rowid = ?";
        String[] whereArgs = {String.valueOf(ContentUris.parseId(uri))};
        if (selection != null && !selection.isEmpty()) {
            where = where + " AND (" + selection + ")";
            if (selectionArgs != null) {
                whereArgs = new String[selectionArgs.length + 1];
                whereArgs[0] = String.valueOf(ContentUris.parseId(uri));
                System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
            }
        }
        return dbReader.query("settings_table", strings, where, whereArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new SecurityException("update error: can not update appmanager database, please use insert: from package: " + getCallingPackage());
    }

    @Override
    public String getType(Uri uri) {
        int uriType = uriMatcher.match(uri);
        // The table path gets a dir MIME type, a single row gets an item type, and anything else
        // gets null.
        if (uriType != 0) {
            if (uriType != 1) {
                return null;
            }
            return "vnd.android.cursor.item/vnd.com.heytap.accessory.persistent.provider.db.settings_table";
        }
        return "vnd.android.cursor.dir/vnd.com.heytap.accessory.persistent.provider.db.settings_table";
    }
}
