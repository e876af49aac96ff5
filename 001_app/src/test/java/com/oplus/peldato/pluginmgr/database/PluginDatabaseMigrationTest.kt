package com.oplus.peldato.pluginmgr.database

import android.database.sqlite.SQLiteDatabase
import app.filter.FilterInfo
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PluginDatabaseMigrationTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun tearDown() {
        val field = PluginDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as PluginDatabase?)?.close()
        field.set(null, null)
        context.deleteDatabase("plugin_filter.db")
    }

    @Test
    fun aVersion2StoreIsBroughtUpToVersion3WithItsFiltersKept() {
        // the PluginFilterInfo table as PluginDatabaseMig1to2 leaves it
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("plugin_filter.db").apply { parentFile?.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE PluginFilterInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "encAddress TEXT,serviceUuid TEXT,uuidMask TEXT,serviceData BLOB,companyId INTEGER NOT NULL," +
                "companyData BLOB,companyDataMask BLOB,filterId TEXT,appId TEXT,pluginPackageName TEXT," +
                "isDisabled INTEGER NOT NULL,extraData BLOB,iv TEXT)")
            db.execSQL("INSERT INTO PluginFilterInfo(companyId,filterId,appId,pluginPackageName,isDisabled) " +
                "VALUES(76,'f1','app1','com.example.plugin',0)")
            db.version = 2
        }

        // Room refuses queries on the main thread
        val rows = Executors.newSingleThreadExecutor().run {
            try {
                submit<List<FilterInfo>> {
                    @Suppress("UNCHECKED_CAST")
                    PluginDatabase.getInstance(context).filterInfoDao.findByPluginPackageName("com.example.plugin") as List<FilterInfo>
                }.get()
            } finally {
                shutdown()
            }
        }

        val row = rows.single()
        assertEquals("f1", row.filterId)
        assertEquals(76, row.companyId)
        assertEquals(0, row.addressType)
        assertNull(row.irk)
    }

    @Test
    fun aVersion1FilterWithoutAddressOrServiceDataIsKept() {
        // the PluginFilterInfo table of version 1, with the address in plain text
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("plugin_filter.db").apply { parentFile?.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE PluginFilterInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "address TEXT,serviceUuid TEXT,uuidMask TEXT,serviceData BLOB,companyId INTEGER NOT NULL," +
                "companyData BLOB,companyDataMask BLOB,filterId TEXT,appId TEXT,pluginPackageName TEXT," +
                "isDisabled INTEGER NOT NULL,extraData BLOB)")
            db.execSQL("INSERT INTO PluginFilterInfo(companyId,filterId,appId,pluginPackageName,isDisabled) " +
                "VALUES(76,'f1','app1','com.example.plugin',0)")
            db.version = 1
        }

        val rows = Executors.newSingleThreadExecutor().run {
            try {
                submit<List<FilterInfo>> {
                    @Suppress("UNCHECKED_CAST")
                    PluginDatabase.getInstance(context).filterInfoDao.findByPluginPackageName("com.example.plugin") as List<FilterInfo>
                }.get()
            } finally {
                shutdown()
            }
        }

        assertEquals("f1", rows.single().filterId)
    }
}
