/*
 * Room migration from schema 1 to 2 that rebuilds PluginFilterInfo without its plain address
 * column. It creates PluginFilterInfo_tmp and reads every old row into FilterInfo objects. Each
 * non-empty address is passed through BytesCodec.encrypt, with any result handed to a
 * PluginMigrationConsumer, and then the objects are copied into the new table. The old table is
 * dropped and the new one renamed in its place whether or not the copy succeeded.
 */
package com.oplus.peldato.pluginmgr.database

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.filter.AliasKeyPairCallback
import app.filter.FilterInfo
import app.keystore.BytesCodec
import nfc.pair.PluginMigrationConsumer
import plugin.PluginLog

internal object PluginDatabaseMig1to2: Migration(1, 2) {

    private const val TAG = "PluginDatabaseMig1to2"

    override fun migrate(database: SupportSQLiteDatabase) {
        PluginLog.logVerbose(TAG, "PluginDatabaseMig1to2 migrate")
        // The new table has encAddress and iv where the old one had address, so addresses carry
        // over only through what the encryption step puts on each FilterInfo.
        database.execSQL("CREATE TABLE PluginFilterInfo_tmp" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "encAddress TEXT,serviceUuid TEXT,uuidMask TEXT,serviceData BLOB," +
                "companyId INTEGER NOT NULL," +
                "companyData BLOB,companyDataMask BLOB,filterId TEXT,appId TEXT," +
                "pluginPackageName TEXT,isDisabled INTEGER NOT NULL," +
                "extraData BLOB,iv TEXT)")
        // Any exception from reading, encrypting or inserting is logged and swallowed, so rows not
        // yet inserted are lost once the old table is dropped below.
        try {
            val readFilterInfos: java.util.ArrayList<FilterInfo> = readFilterInfos(database)
            // All encryption runs before any insert, so an exception in this loop leaves the new
            // table empty.
            for (filterInfo in readFilterInfos) {
                // Rows with a null or empty address skip encryption but are still inserted by the
                // next loop.
                if (TextUtils.isEmpty(filterInfo.address)) {
                    continue
                }
                // ifPresent calls the consumer only when encryption yields a value; rows where it
                // yields none are still inserted.
                BytesCodec.encrypt(null, filterInfo.address!!.toByteArray()).ifPresent(PluginMigrationConsumer(1, AliasKeyPairCallback(filterInfo)))
            }
            for (filterInfo in readFilterInfos) {
                insertFilterInfo(database, filterInfo)
            }
        } catch (e: Exception) {
            PluginLog.logErrorWithCause(TAG, "Device data not migrated", e)
        }
        // Dropping first frees the name PluginFilterInfo for the rename, and this runs even after
        // a failed copy.
        database.execSQL("DROP TABLE PluginFilterInfo")
        database.execSQL("ALTER TABLE PluginFilterInfo_tmp RENAME TO PluginFilterInfo")
    }

    /**
     * Writes one FilterInfo as a row of PluginFilterInfo_tmp and keeps its old _id.
     * readFilterInfos never sets encAddress or iv, so the values for those come from the
     * FilterInfo as the encryption loop left it.
     */
    private fun insertFilterInfo(
        database: SupportSQLiteDatabase,
        filterInfo: FilterInfo?
    ) {
        val contentValues = ContentValues()
        contentValues.put("_id", filterInfo?.id)
        contentValues.put("encAddress", filterInfo?.encAddress)
        contentValues.put("serviceUuid", filterInfo?.serviceUuid)
        contentValues.put("uuidMask", filterInfo?.uuidMask)
        contentValues.put("serviceData", filterInfo?.serviceData)
        contentValues.put("companyId", filterInfo?.companyId)
        contentValues.put("companyData", filterInfo?.companyData)
        contentValues.put("companyDataMask", filterInfo?.companyDataMask)
        contentValues.put("filterId", filterInfo?.filterId)
        contentValues.put("appId", filterInfo?.appId)
        contentValues.put("pluginPackageName", filterInfo?.pluginPackageName)
        contentValues.put("isDisabled", filterInfo?.isDisabled)
        contentValues.put("extraData", filterInfo?.extraData)
        contentValues.put("iv", filterInfo?.iv)
        // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that breaks a
        // constraint, such as a repeated _id, is skipped without an exception.
        database.insert("PluginFilterInfo_tmp", 4, contentValues)
    }

    /**
     * Maps every row of the old table to a FilterInfo, and the finally block closes the cursor
     * even if a read throws.
     */
    private fun readFilterInfos(database: SupportSQLiteDatabase): java.util.ArrayList<FilterInfo> {
        val filterInfos = java.util.ArrayList<FilterInfo>()
        val query = database.query("select * from PluginFilterInfo")
        try {
        while (query.moveToNext()) {
            val filterInfo = FilterInfo()
            // A missing int column fails the cast, and continue drops the whole row. A missing or
            // NULL text or blob value is kept as null.
            val id: Int = getColumnValue(query, 1, "_id") as? Int ?: continue
            val address: String? = getColumnValue(query, 0, "address") as? String
            val serviceUuid: String? = getColumnValue(query, 0, "serviceUuid") as? String
            val uuidMask: String? = getColumnValue(query, 0, "uuidMask") as? String
            val serviceData: ByteArray? = getColumnValue(query, 2, "serviceData") as? ByteArray
            val companyId: Int = getColumnValue(query, 1, "companyId") as? Int ?: continue
            val companyData: ByteArray? = getColumnValue(query, 2, "companyData") as? ByteArray
            val companyDataMask: ByteArray? = getColumnValue(query, 2, "companyDataMask") as? ByteArray
            val filterId: String? = getColumnValue(query, 0, "filterId") as? String
            val appId: String? = getColumnValue(query, 0, "appId") as? String
            val pluginPackageName: String? = getColumnValue(query, 0, "pluginPackageName") as? String
            val isDisabled: Int = getColumnValue(query, 1, "isDisabled") as? Int ?: continue
            val extraData: ByteArray? = getColumnValue(query, 2, "extraData") as? ByteArray
            filterInfo.id = id
            filterInfo.address = address
            filterInfo.serviceUuid = serviceUuid
            filterInfo.uuidMask = uuidMask
            filterInfo.serviceData = serviceData
            filterInfo.companyId = companyId
            filterInfo.companyData = companyData
            filterInfo.companyDataMask = companyDataMask
            filterInfo.filterId = filterId
            filterInfo.appId = appId
            filterInfo.pluginPackageName = pluginPackageName
            // The stored integer becomes a Boolean: 0 gives false, and any other value, such as 1,
            // gives true.
            filterInfo.isDisabled = isDisabled != 0
            filterInfo.extraData = extraData
            filterInfos.add(filterInfo)
        }
        } finally {
            query.close()
        }
        return filterInfos
    }

    /**
     * Reads a column by name, typed by valueType: 1 reads an Int, 2 reads a blob as a ByteArray,
     * and any other value, such as the 0 the callers pass, reads a String. For example, (query, 2,
     * "extraData") returns the blob, or null if the old table has no extraData column.
     */
    private fun getColumnValue(
        cursor: Cursor,
        valueType: Int,
        columnName: String
    ): Any? {
        val columnIndex = cursor.getColumnIndex(columnName)
        // Returns null when the column is absent.
        if (columnIndex < 0) {
            return null
        }
        return when (valueType) {
            1 -> {
                cursor.getInt(columnIndex)
            }
            2 -> {
                cursor.getBlob(columnIndex)
            }
            else -> {
                cursor.getString(columnIndex)
            }
        }
    }
}
