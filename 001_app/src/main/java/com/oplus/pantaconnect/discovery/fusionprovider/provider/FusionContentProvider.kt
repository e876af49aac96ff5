/*
 * Shares the settings_table of the settings database with other processes through a content
 * provider. Queries return a cursor, inserts replace a conflicting row, and update and delete are
 * refused with SecurityException. Each accepted insert also reads the scene and startState
 * columns. If a FusionProvider instance exists, it then launches a coroutine on that instance's
 * scope to apply the scan state for that scene. The table URI and the table/# URI are handled the
 * same way.
 */
package com.oplus.pantaconnect.discovery.fusionprovider.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import kotlinx.coroutines.launch
import logging.logInfoWithTag
import logging.logWarningWithTag
import app.log5.DiscLog.reportErrorWithTag
import app.log5.DiscLog.reportErrorWithThrowable
import settings2.SettingsDatabaseHelper

/**
 * Fusion content provider for sharing settings-table data across processes.
 */
class FusionContentProvider : ContentProvider() {

    /**
     * Returns true without touching the database; the settings database is fetched from the helper
     * inside each query and insert.
     */
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val db = SettingsDatabaseHelper.instance.value.readableDatabase
        val cursor: Cursor?
        when (uriMatcher.match(uri)) {
            TABLE_DIR -> cursor = db.query(
                "settings_table",
                projection, selection, selectionArgs, null, null, sortOrder
            )
            // Item URIs run the same whole-table query as directory URIs; the row id in the path
            // is not applied, so callers filter through selection and selectionArgs.
            TABLE_ITEM -> cursor = db.query(
                "settings_table",
                projection, selection, selectionArgs, null, null, sortOrder
            )
            else -> cursor = null
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Null values return null before the database is opened, and unmatched URIs also return
        // null without notifying.
        if (values == null) {
            return null
        }
        val db = SettingsDatabaseHelper.instance.value.writableDatabase
        val returnUri: Uri?
        when (uriMatcher.match(uri)) {
            TABLE_DIR, TABLE_ITEM -> {
                // CONFLICT_REPLACE removes any existing row that would violate a uniqueness
                // constraint before inserting, so writing the same key again acts as an overwrite.
                val newId = db.insertWithOnConflict(
                    "settings_table", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE
                )
                returnUri = Uri.parse("content://com.heytap.accessory.fusion.ContentProvider/settings_table/$newId")

                // notify service update
                notifySettingsUpdate(values, callingPackage)
            }

            else -> returnUri = null
        }
        return returnUri
    }

    @Throws(SecurityException::class)
    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<String>?
    ): Int {
        // Every update is refused whatever the URI; callers change a row by inserting it again and
        // relying on the replace behaviour of insert.
        throw SecurityException(
            "update error: can not update appmanager database, please use insert: from package: "
                    + callingPackage
        )
    }

    @Throws(SecurityException::class)
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Deletion is refused for every URI.
        throw SecurityException(
            "delete error: can not update appmanager database " +
                    " from package: " + callingPackage
        )
    }

    override fun getType(uri: Uri): String? {
        when (uriMatcher.match(uri)) {
            TABLE_DIR -> return "vnd.android.cursor.dir/vnd.com.heytap.accessory.fusion.ContentProvider.settings_table"
            TABLE_ITEM -> return "vnd.android.cursor.item/vnd.com.heytap.accessory.fusion.ContentProvider.settings_table"
            else -> return null
        }
    }

    /**
     * Notify settings update and update the service scan state accordingly
     * @param values ContentValues containing serviceId and shouldStart state
     * @param sourceApp Source application package name
     */
    private fun notifySettingsUpdate(values: ContentValues, sourceApp: String?) {
        // startState is read as an Integer, so a missing or non-numeric value gives null and the
        // request is dropped below.
        val serviceId = values.getAsString("scene")
        val shouldStart = values.getAsInteger("startState")

        if (serviceId.isNullOrEmpty()) {
            logInfoWithTag(
                TAG,
                "notifySettingsUpdate: scene is null or empty, ignoring request from $sourceApp"
            )
            return
        }

        if (shouldStart == null) {
            logInfoWithTag(
                TAG,
                "notifySettingsUpdate: shouldStart value is null, ignoring request from $sourceApp"
            )
            return
        }

        // Only 1 requests scanning; any other number, such as 0 or 2, passes false.
        val shouldScan = shouldStart == 1
        logInfoWithTag(TAG, "notifySettingsUpdate, serviceId = $serviceId, shouldStart = $shouldScan scan for : $sourceApp")

        // Update FusionProvider scan state
        try {
            // With no instance yet, only an error is reported; the row written by insert stays in
            // the table.
            FusionProvider.instance?.let { fusionProvider ->
                logWarningWithTag(
                    "FusionProvider",
                    "updateServiceScanState: serviceId=$serviceId, shouldStart=$shouldScan"
                )
                // Apply the new scan state in a coroutine
                fusionProvider.scope.launch {
                    fusionProvider.applyServiceScanState(serviceId, shouldScan)
                }
                // Logged as soon as launch returns, so it marks the work as queued, not applied;
                // exceptions thrown inside the coroutine do not reach the catch below.
                logWarningWithTag(
                    TAG,
                    "Successfully updated scan state for service: $serviceId, shouldStart: $shouldScan"
                )
            } ?: reportErrorWithTag(
                TAG,
                "FusionProvider not initialized, cannot update scan state for $serviceId"
            )
        } catch (e: Exception) {
            reportErrorWithThrowable(TAG,
                "Failed to update service scan state for $serviceId: ${e.message}", e)
        }
    }

    companion object {
        private const val TAG = "FusionContentProvider"
        private const val TABLE_DIR = 0
        private const val TABLE_ITEM = 1

        /**
         * Unknown paths give NO_MATCH and fall to each method's else branch; '#' matches only a
         * numeric segment, so settings_table/abc matches nothing.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.heytap.accessory.fusion.ContentProvider", "settings_table", TABLE_DIR)
            addURI("com.heytap.accessory.fusion.ContentProvider", "settings_table/#", TABLE_ITEM)
        }
    }
}
