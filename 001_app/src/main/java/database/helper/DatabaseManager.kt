/*
 * Opens a SQLite database named by DatabaseConfig and derives its schema from the entity classes
 * registered in an EntityRegistry. The registry's table and field descriptions feed
 * DatabaseOpenHelper, which builds CREATE TABLE, CREATE INDEX and ALTER TABLE statements on create
 * and on upgrade. The same registry maps classes to tables for reads and writes. Writes go through
 * runInTransaction, which hands a DatabaseTask a DatabaseAccess bound to the writable database
 * inside one transaction. The query methods read from the readable database and return null when
 * an exception is thrown.
 */
package database.helper

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import app.common.AppUtils
import app.reflect.ClassInfoSource
import app.reflect.EntityRegistry
import sqlite.FrameworkSQLiteDatabase
import sqlite.FrameworkSQLiteOpenHelperFactory
import database.DatabaseCallback
import database.SqlDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.httpdns.IpInfo
import scan.filter.ScanFilter2

class DatabaseManager(context: Context, private val config: DatabaseConfig) {

    /**
     * Filled once in init from config.types; the open helper, the queries and DatabaseAccess all
     * read table, field and index descriptions from it.
     */
    private val entityRegistry = EntityRegistry()
    private val dbHelper: FrameworkSQLiteOpenHelperFactory

    init {
        entityRegistry.register(config.types)
        // An Activity is replaced by its application context so that the database helper does not
        // keep the Activity alive.
        val ctx: Context? = if (context is Activity) { context.applicationContext } else context
        // Schema version 1 is passed to the callback; onUpgrade acts only when the stored version
        // is lower than the new one.
        val factory = DatabaseOpenHelper(1)
        requireNotNull(ctx) { "Must set a non-null context to create the configuration." }
        dbHelper = FrameworkSQLiteOpenHelperFactory(ctx, config.name, factory)
    }

    companion object {
        // Single-thread executor, created on first use.
        val executor: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor() }
    }

    fun checkInit() {
        config.javaClass
    }

    /**
     * Runs task in one transaction on the writable database, and does not run it at all if
     * getWritable returns null. An exception from the task skips setTransactionSuccessful and is
     * caught here, so the caller sees no error. The finally block still ends any open transaction,
     * in that case without the success mark.
     */
    fun runInTransaction(task: DatabaseTask) {
        var db: SqlDatabase? = null
        try {
            db = dbHelper.helper.getWritable()
            db?.let {
                it.beginTransaction()
                task.run(DatabaseAccess(it, entityRegistry))
                it.setTransactionSuccessful()
            }
        } catch (e: Exception) {
        } finally {
            try {
                if (db != null && db.inTransaction()) { db.endTransaction() }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Reads rows of entityType that match filter through the registry's mapping. The cast to
     * ArrayList<T?> is unchecked, and any exception during open or query gives null rather than an
     * empty list.
     */
    fun <T>queryEntities(filter: ScanFilter2, entityType: Class<T>): ArrayList<T?>? {
        checkInit()
        return try {
            val db = dbHelper.helper.getReadable()
            @Suppress("UNCHECKED_CAST") (AppUtils.queryObjectsByClass(entityRegistry, entityType, db, filter) as ArrayList<T?>?)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Like queryEntities but without naming a class, so T rests only on the unchecked cast.
     */
    fun <T>queryAll(filter: ScanFilter2): ArrayList<T?>? {
        checkInit()
        return try {
            val db = dbHelper.helper.getReadable()
            @Suppress("UNCHECKED_CAST") (AppUtils.queryEntities(entityRegistry, db, filter) as ArrayList<T?>?)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Write helpers handed to a DatabaseTask; every call works on the database of the transaction
     * that is currently open.
     */
    inner class DatabaseAccess(val database: SqlDatabase, val entityHelper: ClassInfoSource) {
        /**
         * Returns 0 without touching the database when clazz has no registered tag. Otherwise it
         * returns the result of database.delete called with that tag and tableName.
         */
        fun columnIndex(clazz: Class<*>, tableName: String): Int {
            val value = entityHelper.getTag(clazz)
            if (TextUtils.isEmpty(value)) {
                return 0
            }
            return database.delete(value, tableName)
        }

        fun insertList(entities: List<*>): Array<Long> {
            // A null result from AppUtils.insertObjects becomes an empty array.
            return AppUtils.insertObjects(entityHelper, database, entities) ?: emptyArray()
        }

        /**
         * Always targets the table registered for IpInfo, whatever values holds. Nothing happens
         * when that class has no tag, and a failed update is caught and dropped.
         */
        fun updateRow(values: ContentValues, condition: String) {
            val value = entityHelper.getTag(IpInfo::class.java)
            if (!TextUtils.isEmpty(value)) {
                try {
                    database.update(value, values, condition)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Schema callback. Both hooks build SQL from the registry and run each statement separately,
     * catching its exception so that one failing statement does not stop the rest.
     */
    inner class DatabaseOpenHelper(version: Int) : DatabaseCallback(version) {
        /** The index statements of one table, for onCreate and for tables new in onUpgrade. */
        private fun indexStatements(clazz: EntityRegistry.TableInfo): List<String> = mutableListOf<String>().apply {
            val tableName: String? = clazz.tag
            if (tableName != null) {
                if (!clazz.items.isEmpty()) {
                    clazz.items.forEach { index ->
                        val columns = mutableListOf<String>()
                        val columnsStr = StringBuilder()
                        // The index name is index_ plus the table tag plus each column. For
                        // example, table dev with columns mac and rssi gives CREATE INDEX IF NOT
                        // EXISTS index_dev_mac_rssi ON dev(mac, rssi).
                        columnsStr.append("index_$tableName")
                        index.value.forEach {
                            columnsStr.append("_$it")
                            columns.add(it)
                        }
                        val indexName = columnsStr.toString()
                        // An empty tag yields null and so no statement; a null tag is already
                        // skipped above.
                        var sql = if (tableName.isEmpty()) null else StringBuilder().run {
                            append("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + tableName)
                            if (!columns.isEmpty()) {
                                append("(")
                                columns.forEachIndexed { position, value ->
                                    if (position == 0) {
                                        append(value)
                                    } else {
                                        append(", $value")
                                    }
                                }
                                append(")")
                            }
                            this
                        }.toString()
                        if (sql != null) {
                            add(sql)
                        }
                    }
                }
            }
        }

        override fun onUpgrade(
            database: FrameworkSQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
        ) {
            // An equal or lower new version leaves the schema untouched.
            if (oldVersion >= newVersion) {
                return
            }
            var statements: Array<String>? = null
            val sqlList = ArrayList<String>()
            entityRegistry.apply {
                val entries = this.containers.entries.iterator()
                while (entries.hasNext()) {
                    val (key, value) = entries.next()
                    // Tables newer than the old version are created whole.
                    if (value.version > oldVersion) {
                        this.createTableSql(key)?.let(sqlList::add)
                        // Index statements are generated only for tables created whole here, not
                        // for tables that just gain columns.
                        sqlList.addAll(indexStatements(value))
                        continue
                    }
                    // Older tables only get the columns added since the old version.
                    var alterList: ArrayList<String>? = null
                    if (key != null) {
                        val tagName: String? = this.containers[key]?.tag
                        if (!TextUtils.isEmpty(tagName)) {
                            val fields = this.fieldDescriptors[key]
                            if (fields != null) {
                                val list = ArrayList<String>()
                                for ((fieldKey, field) in fields) {
                                    // Fields without a key, or whose version is not above
                                    // oldVersion, are taken to exist already. With oldVersion 1,
                                    // only fields of version 2 or higher become ALTER statements.
                                    if (TextUtils.isEmpty(fieldKey) || field.version <= oldVersion) {
                                        continue
                                    }
                                    // Gives "alter table <tag> add column <name> <type>",
                                    // optionally followed by " not null" and " default
                                    // <value>".
                                    val sb = StringBuilder("alter table ").run {
                                        this.append(tagName)
                                        this.append(" add column ")
                                        this.append(field.fieldName)
                                        this.append(" ")
                                        this.append(EntityRegistry.sqlColType(field.targetClass))
                                        if (field.required) {
                                            this.append(" not null")
                                        }
                                        // The default literal is derived from the field's class
                                        // and its description, and is left out when it is null.
                                        val defaultValue = EntityRegistry.defaultValueOf(field.targetClass, field.description)
                                        if (defaultValue != null) {
                                            this.append(" default ")
                                            this.append(defaultValue)
                                        }
                                        this
                                    }.toString()
                                    list.add(sb)
                                }
                                alterList = list
                            }
                        }
                    }
                    if (alterList != null && !alterList.isEmpty()) {
                        sqlList.addAll(alterList)
                    }
                }
            }
            // Statements run in registry order, either a table's CREATE followed by its indexes or
            // its column additions, table by table.
            if (!sqlList.isNullOrEmpty()) {
                statements = sqlList.toTypedArray<String>()
            }
            statements?.run {
                forEach {

                    try {
                        database.execSQL(it)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * Creates every registered table first and then all indexes, so that each CREATE INDEX
         * runs after its table exists.
         */
        override fun onCreate(database: FrameworkSQLiteDatabase) {
            entityRegistry.apply {
                var array: Array<String>
                val createStatements = ArrayList<String>().run {
                    val containers = this@apply.containers.entries.iterator()
                    while (containers.hasNext()) {
                        val key = containers.next().key
                        // A table whose createTableSql is null is skipped.
                        val createSql: String? = this@apply.createTableSql(key)
                        if (createSql != null) {
                            this.add(createSql)
                        }
                    }
                    this
                }
                array = createStatements.toTypedArray<String>()
                val execSql = array.iterator()
                while (execSql.hasNext()) {
                    try {
                        database.execSQL("" + execSql.next())
                    } catch (e: Exception) {
                    }
                }
            }
            entityRegistry.apply {
                val indexList = mutableListOf<String>().run {
                    val containers = this@apply.containers.entries.iterator()
                    while (containers.hasNext()) {
                        addAll(indexStatements(containers.next().value))
                    }
                    this
                }
                val execSql = indexList.iterator()
                while (execSql.hasNext()) {
                    try {
                        database.execSQL(execSql.next())
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
