/*
 * Exposes the settings_table of the app-manager database through a content provider that allows
 * only query and insert, while update and delete always throw SecurityException naming the caller.
 * Insert writes with CONFLICT_REPLACE, builds a content URI from the returned row id, then passes
 * packageName and startState to notifySettingsUpdate. That step changes the override flag on the
 * matching service info held by AppServicesInfoManager and posts a bind message to its handler 500
 * ms later. The table URI and the numeric row URI both reach the whole table.
 */
package com.oplus.peldato.service.persistent.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import log2.AppCoreLog
import com.oplus.peldato.service.persistent.AppServicesInfoManager
import appmanager.AppManagerDbHelper

/**
 * 保存应用启动设置的provider，插入时通知服务管理器
 */
class PersistentProvider : ContentProvider() {

    /**
     * Returns true without opening anything; the database comes from AppManagerDbHelper afresh on
     * each insert or query.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw SecurityException("delete error: can not update appmanager database " +
                " from package: ${this.callingPackage}")
    }

    /**
     * Only the two URI shapes registered in uriMatcher get a MIME type; any other URI yields null.
     */
    override fun getType(uri: Uri): String? {
        val tableType = uriMatcher.match(uri)
        return when(tableType) {
            TABLE_DIR ->  "vnd.android.cursor.dir/vnd.com.heytap.accessory.persistent.provider.db.settings_table"

            TABLE_ITEM -> "vnd.android.cursor.item/vnd.com.heytap.accessory.persistent.provider.db.settings_table"

            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // A null values set returns null before the database is opened, and no notification is
        // sent.
        val v = values?: return null
        val db = AppManagerDbHelper.instance.value.writableDatabase
        return when (uriMatcher.match(uri)) {
            TABLE_ITEM, TABLE_DIR -> {
                // With CONFLICT_REPLACE, a row that clashes with a uniqueness constraint is
                // replaced rather than rejected, so re-inserting a package's setting overwrites
                // it.
                val rowId = db.insertWithOnConflict("settings_table",
                    null, v, SQLiteDatabase.CONFLICT_REPLACE)
                val insertUri: Uri = Uri.parse("content://com.heytap.accessory.persistent.provider.db/settings_table/$rowId")
                // Runs only after the row is written, so the service manager is told of a value
                // already stored; the caller's package is used only in the log.
                notifySettingsUpdate(v, this.callingPackage)
                return insertUri
            }
            else -> null
        }
    }

    /**
     * Both URI shapes query the whole table with the caller's own selection; the row id in an item
     * URI is not added to it, and unmatched URIs return null.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val db = AppManagerDbHelper.instance.value.readableDatabase
        return when (uriMatcher.match(uri)) {
            TABLE_ITEM, TABLE_DIR ->
                db.query(
                    "settings_table",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder)
            else -> null
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Changes must go through insert, whose replace-on-conflict gives update behaviour.
        throw SecurityException("update error: can not update appmanager database, " +
                "please use insert: from package: ${this.callingPackage}")


    }

    /**
     * startState 1 gives true, while any other value or a missing key gives false, so 0 means
     * false and absent means false. Only packages already present in servicesByName are changed;
     * others are only logged.
     */
    private fun notifySettingsUpdate(values: ContentValues, callingPackage: String?) {
        val packageName = values.getAsString("packageName")
        val shouldStart = values.getAsInteger("startState") ?.let { it == 1 } ?: false
        AppCoreLog.logDebugTagged(TAG, "insert settings , packageName = $packageName," +
                " shouldStart = $shouldStart" +
                " ,from : $callingPackage")
        val manager = AppServicesInfoManager.getInstance()
        manager.servicesByName[packageName]?.getServiceInfo()?.let{
            it.overrideFlag = shouldStart
            AppCoreLog.logDebugTagged(
                "AppServicesInfoManager",
                "$packageName's settings changed. start? :$shouldStart"
            )
            // The message carries the service info whose overrideFlag was just set and is
            // delivered after a 500 ms delay.
            val message = manager.handler.createBindMessage(it, false)
            manager.handler.sendMessageDelayed(message, 500)
        }
    }

    companion object {
        private const val TAG = "PersistentProvider"
        private const val TABLE_DIR = 0
        private const val TABLE_ITEM = 1
        /**
         * Maps settings_table to TABLE_DIR (0) and settings_table/ followed by a number to
         * TABLE_ITEM (1); anything else gives NO_MATCH, which falls into the else branches.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.heytap.accessory.persistent.provider.db", "settings_table", TABLE_DIR)
            addURI("com.heytap.accessory.persistent.provider.db", "settings_table/#", TABLE_ITEM)
        }
    }
}
