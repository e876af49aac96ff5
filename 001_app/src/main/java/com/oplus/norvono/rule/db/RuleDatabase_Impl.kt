package com.oplus.norvono.rule.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * What Room's annotation processor makes for RuleDatabase (the build runs none): the rule table,
 * its check on open, and the DAO.
 */
class RuleDatabase_Impl : RuleDatabase() {

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_RULE)
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `rule`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val columns = HashMap<String, TableInfo.Column>()
                columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                for (name in TEXT_COLUMNS) {
                    columns[name] = TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                }
                val expected = TableInfo("rule", columns, HashSet(), HashSet())
                val existing = TableInfo.read(db, "rule")
                return if (expected == existing) {
                    RoomOpenHelper.ValidationResult(true, null)
                } else {
                    RoomOpenHelper.ValidationResult(false, "rule(com.oplus.norvono.rule.db.Rule).\n Expected:\n$expected\n Found:\n$existing")
                }
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name).callback(callback).build()
        return configuration.sqliteOpenHelperFactory.create(config)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        return InvalidationTracker(this, HashMap(0), HashMap(0), "rule")
    }

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `rule`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun getAutoMigrations(
        autoMigrationSpecs: MutableMap<Class<out AutoMigrationSpec>, AutoMigrationSpec>
    ): MutableList<Migration> = mutableListOf()

    override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> = HashSet()

    override fun getRequiredTypeConverters(): MutableMap<Class<*>, MutableList<Class<*>>> =
        hashMapOf(RuleDao::class.java to mutableListOf())

    override fun createDao(): RuleDao = RuleDaoImpl(this)

    private class RuleDaoImpl(private val db: RuleDatabase) : RuleDao {

        private fun write(): SupportSQLiteDatabase = db.openHelper.writableDatabase

        override suspend fun addRule(rule: Rule): Long = withContext(Dispatchers.IO) {
            val values = ContentValues()
            // An id of 0 is left out so that the table gives the next one (autoGenerate).
            if (rule.id != 0L) values.put("id", rule.id)
            values.put("app_name", rule.app_name)
            values.put("package_name", rule.package_name)
            values.put("config_version", rule.config_version)
            values.put("data", rule.data)
            values.put("create_time", rule.create_time)
            values.put("update_time", rule.update_time)
            write().insert("rule", SQLiteDatabase.CONFLICT_ABORT, values)
        }

        override suspend fun deleteRules(vararg rule: Rule) = withContext(Dispatchers.IO) {
            val database = write()
            for (item in rule) {
                database.delete("rule", "id = ?", arrayOf<Any?>(item.id))
            }
        }

        override suspend fun getRule(packageName: String, configVersion: String): Rule? = withContext(Dispatchers.IO) {
            db.query("select * from rule where package_name = ? and config_version = ?", arrayOf<Any?>(packageName, configVersion))
                .use { if (it.moveToFirst()) readRule(it) else null }
        }

        override suspend fun getRecentRule(packageName: String): Rule? = withContext(Dispatchers.IO) {
            db.query("select * from rule where package_name = ? order by config_version desc", arrayOf<Any?>(packageName))
                .use { if (it.moveToFirst()) readRule(it) else null }
        }

        override suspend fun getCount(): Int = withContext(Dispatchers.IO) {
            db.query("select count(*) from rule", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        }

        override suspend fun getPackageVersions(packageName: String): List<String> = withContext(Dispatchers.IO) {
            db.query("select config_version from rule where package_name = ?", arrayOf<Any?>(packageName)).use {
                val versions = ArrayList<String>(it.count)
                while (it.moveToNext()) {
                    versions.add(it.getString(0))
                }
                versions
            }
        }

        override suspend fun updateRule(
            appName: String?, packageName: String?, configVersion: String?,
            data: String?, createTime: String?, updateTime: String?
        ): Int = withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("app_name", appName)
            values.put("data", data)
            values.put("create_time", createTime)
            values.put("update_time", updateTime)
            write().update(
                "rule", SQLiteDatabase.CONFLICT_NONE, values,
                "package_name = ? and config_version = ?", arrayOf<Any?>(packageName, configVersion)
            )
        }

        private fun readRule(cursor: Cursor): Rule = Rule(
            id = cursor.getLong(cursor.getColumnIndexOrThrow("id")),
            app_name = cursor.getString(cursor.getColumnIndexOrThrow("app_name")),
            package_name = cursor.getString(cursor.getColumnIndexOrThrow("package_name")),
            config_version = cursor.getString(cursor.getColumnIndexOrThrow("config_version")),
            data = cursor.getString(cursor.getColumnIndexOrThrow("data")),
            create_time = cursor.getString(cursor.getColumnIndexOrThrow("create_time")),
            update_time = cursor.getString(cursor.getColumnIndexOrThrow("update_time"))
        )
    }

    private companion object {
        const val IDENTITY_HASH = "9b1f0c6e2d4a8e3f7c5b1a0d6e9f2c4b"
        const val CREATE_RULE = "CREATE TABLE IF NOT EXISTS `rule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`app_name` TEXT, `package_name` TEXT, `config_version` TEXT, `data` TEXT, `create_time` TEXT, `update_time` TEXT)"
        val TEXT_COLUMNS = arrayOf("app_name", "package_name", "config_version", "data", "create_time", "update_time")
    }
}
