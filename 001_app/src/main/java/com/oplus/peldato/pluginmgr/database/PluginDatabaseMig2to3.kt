/*
 * Room migration from schema 2 to 3 that adds addressType, an integer column set to 0 for existing
 * rows, and irk, a nullable blob column, to PluginFilterInfo.
 */
package com.oplus.peldato.pluginmgr.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import plugin.PluginLog

internal object PluginDatabaseMig2to3: Migration(2, 3) {

    private const val TAG = "PluginDatabaseMig2to3"

    override fun migrate(database: SupportSQLiteDatabase) {
        PluginLog.logVerbose(TAG, "PluginDatabaseMig2to3 migrate")
        // A failure is only logged: if the first ALTER throws, irk is not added and the migration
        // still completes.
        try {
            database.execSQL("ALTER TABLE PluginFilterInfo " +
                    "ADD addressType INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE PluginFilterInfo ADD irk BLOB")
        } catch (ignore: Exception) {
            PluginLog.logError(TAG, "PluginDatabaseMig2to3 database alter error")
        }
    }
}
