/*
 * Rewrites the plugin filter table from schema version 1 to version 2 as a Room migration. migrate
 * hands off to recreateTable, which creates a temporary table and reads the old rows into
 * PluginFilter objects through readOldFilters and readColumn. encryptAddress then replaces each
 * plaintext address with a hashed, Base64-encoded value plus its iv, and insertFilter writes the
 * rows into the temporary table. Finally the old table is dropped and the temporary one renamed.
 * The new schema has no plaintext address column, so only the derived encAddress and iv are kept.
 */
package com.heytap.accessory.discovery.plugin.database

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Pair
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import j3.PluginFilter
import applog.AppLog
import codec.Base64Codec
import t6.HashUtils

/**
 * Migration(1, 2) tells Room to run migrate when it opens a database stored at version 1 that must
 * reach version 2.
 */
object PluginDatabaseMig1to2 : Migration(1, 2) {
    private val TAG: String = PluginDatabaseMig1to2::class.java.simpleName

    /**
     * Leaves iv and encAddress untouched when the address is null or empty. Otherwise, when
     * HashUtils.hash yields a pair, its first element is stored as iv and its second,
     * Base64-encoded, as encAddress.
     */
    private fun encryptAddress(filterInfo: PluginFilter) {
        if (TextUtils.isEmpty(filterInfo.address)) {
            return
        }
        HashUtils.hash(filterInfo.address.toByteArray(Charsets.UTF_8)).ifPresent { pair: Pair<String?, ByteArray?> ->
            filterInfo.iv = pair.first
            filterInfo.encAddress = Base64Codec.encode(pair.second)
        }
    }

    /**
     * Returns one PluginFilter for each old row whose thirteen columns all exist and read as
     * non-null. Any other row is skipped by the continue statements, so the list can be shorter
     * than the table. The cursor is closed in finally even if a cast throws.
     */
    private fun readOldFilters(database: SupportSQLiteDatabase): List<PluginFilter> {
        val arrayList = ArrayList<PluginFilter>()
        val query = database.query("select * from PluginFilterInfo")
        try {
        while (query.moveToNext()) {
            val pluginFilter = PluginFilter()
            val id = readColumn(1, query, "_id") ?: continue
            val address = readColumn(0, query, "address") ?: continue
            val serviceUuid = readColumn(0, query, "serviceUuid") ?: continue
            val uuidMask = readColumn(0, query, "uuidMask") ?: continue
            val serviceData = readColumn(2, query, "serviceData") ?: continue
            val companyId = readColumn(1, query, "companyId") ?: continue
            val companyData = readColumn(2, query, "companyData") ?: continue
            val companyDataMask = readColumn(2, query, "companyDataMask") ?: continue
            val filterId = readColumn(0, query, "filterId") ?: continue
            val appId = readColumn(0, query, "appId") ?: continue
            val pluginPackageName = readColumn(0, query, "pluginPackageName") ?: continue
            val disabled = readColumn(1, query, "isDisabled") ?: continue
            val extraData = readColumn(2, query, "extraData") ?: continue
            // The casts match the type codes passed to readColumn: code 1 gives Int, 2 gives
            // ByteArray and 0 gives String. A mismatch throws ClassCastException, which
            // recreateTable catches.
            pluginFilter.id = id as Int
            pluginFilter.address = address as String
            pluginFilter.serviceUuid = serviceUuid as String
            pluginFilter.uuidMask = uuidMask as String
            pluginFilter.serviceData = serviceData as ByteArray
            pluginFilter.companyId = companyId as Int
            pluginFilter.companyData = companyData as ByteArray
            pluginFilter.companyDataMask = companyDataMask as ByteArray
            pluginFilter.filterId = filterId as String
            pluginFilter.appId = appId as String
            pluginFilter.pluginPackageName = pluginPackageName as String
            // The flag is stored as an integer, so any non-zero value, for example 1, becomes true
            // and 0 becomes false.
            pluginFilter.isDisabled = disabled as Int != 0
            pluginFilter.extraData = extraData as ByteArray
            arrayList.add(pluginFilter)
        }
        } finally {
            query.close()
        }
        return arrayList
    }

    /**
     * Type code 1 reads an int, 2 reads a blob, and any other value (0 in every call here) reads a
     * string. Returns null when the cursor has no column with that name, which makes
     * readOldFilters skip the row.
     */
    private fun readColumn(type: Int, cursor: Cursor, columnName: String): Any? {
        val columnIndex = cursor.getColumnIndex(columnName)
        if (columnIndex < 0) {
            return null
        }
        return when (type) {
            1 -> cursor.getInt(columnIndex)
            2 -> cursor.getBlob(columnIndex)
            else -> cursor.getString(columnIndex)
        }
    }

    private fun recreateTable(supportSQLiteDatabase: SupportSQLiteDatabase) {
        // Same columns as the old table, except that address is replaced by encAddress and iv is
        // added at the end. _id stays the primary key so old ids can be copied across.
        supportSQLiteDatabase.execSQL("CREATE TABLE PluginFilterInfo_tmp(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,encAddress TEXT,serviceUuid TEXT,uuidMask TEXT,serviceData BLOB,companyId INTEGER NOT NULL,companyData BLOB,companyDataMask BLOB,filterId TEXT,appId TEXT,pluginPackageName TEXT,isDisabled INTEGER NOT NULL,extraData BLOB,iv TEXT)")
        try {
            // All rows are read and hashed before any insert, so an exception while reading or
            // hashing leaves the temporary table empty.
            val readOldFilters = readOldFilters(supportSQLiteDatabase)
            for (pluginFilter in readOldFilters) {
                encryptAddress(pluginFilter)
            }
            for (pluginFilter2 in readOldFilters) {
                insertFilter(supportSQLiteDatabase, pluginFilter2)
            }
        } catch (e: Exception) {
            // Copy errors are logged and swallowed so the migration still completes and Room can
            // open the database.
            AppLog.error(TAG, "Device data not migrated", e)
        }
        // Runs whether or not copying succeeded. Afterwards the table under the old name has the
        // version 2 layout and holds whatever rows were inserted.
        supportSQLiteDatabase.execSQL("DROP TABLE PluginFilterInfo")
        supportSQLiteDatabase.execSQL("ALTER TABLE PluginFilterInfo_tmp RENAME TO PluginFilterInfo")
    }

    private fun insertFilter(
        supportSQLiteDatabase: SupportSQLiteDatabase,
        pluginFilter: PluginFilter
    ) {
        val contentValues = ContentValues()
        // The old _id is written explicitly, so migrated rows keep their ids instead of receiving
        // new AUTOINCREMENT values.
        contentValues.put("_id", pluginFilter.id )
        contentValues.put("encAddress", pluginFilter.encAddress)
        contentValues.put("serviceUuid", pluginFilter.serviceUuid)
        contentValues.put("uuidMask", pluginFilter.uuidMask)
        contentValues.put("serviceData", pluginFilter.serviceData)
        contentValues.put("companyId", pluginFilter.companyId)
        contentValues.put("companyData", pluginFilter.companyData)
        contentValues.put("companyDataMask", pluginFilter.companyDataMask)
        contentValues.put("filterId", pluginFilter.filterId)
        contentValues.put("appId", pluginFilter.appId)
        contentValues.put("pluginPackageName", pluginFilter.pluginPackageName)
        // The Boolean is bound as 1 or 0, which fits the isDisabled INTEGER NOT NULL column.
        contentValues.put("isDisabled", pluginFilter.isDisabled)
        contentValues.put("extraData", pluginFilter.extraData)
        contentValues.put("iv", pluginFilter.iv)
        // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that violates a
        // constraint is skipped instead of aborting the copy.
        supportSQLiteDatabase.insert("PluginFilterInfo_tmp", 4, contentValues)
    }
    /**
     * Room runs this while upgrading the open database; the method only logs and delegates to
     * recreateTable.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        AppLog.debug(TAG, "PluginDatabaseMig1to2 migrate")
        recreateTable(database)
    }
}
