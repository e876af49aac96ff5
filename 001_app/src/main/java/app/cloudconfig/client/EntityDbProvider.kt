/*
 * Serves CoreEntity rows from a database file in the app's database directory, named after the
 * config path, and reacts to config change events. onEvent may switch the file name or schedule
 * cleanup of old data. It then copies the new version and path into the shared ConfigSetting.
 * queryEntities opens the database lazily and turns RequestParams into a selection. It maps each
 * returned row into a CoreEntity and closes the database once no other query is running. refCount
 * and the object's lock keep opening and closing from interleaving.
 */
package app.cloudconfig.client

import android.content.Context
import android.util.Log
import app.condition.ConfigSetting
import app.condition.RequestParams
import utils.CommonUtils
import app.log4.LogFacade
import cloudconfig.api.EventListener2
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import database.helper.DatabaseConfig
import database.helper.DatabaseManager
import logging.Logger2
import scan.filter.ScanFilter2
import support.DefaultEnvStore
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityDbProvider(private val context: Context, val config: ConfigSetting) :
    EventListener2<CoreEntity> {
    /**
     * Holds only a file name, which is resolved through context.getDatabasePath. An empty config
     * path gives an empty name, and openDb treats that as nothing to open.
     */
    private var dbPath: String = toFileName(config.path)

    /**
     * Volatile so that the unlocked null checks in openDb see a helper published by another
     * thread.
     */
    @Volatile
    private var dbHelper: DatabaseManager? = null

    companion object {
        private fun buildQuery(params: RequestParams): ScanFilter2 {
            val equalsQuery = params.equalsQuery
            val likeQuery = params.likeQuery
            // Equality conditions win over LIKE conditions; with neither, an empty filter is
            // returned.
            return when {
                equalsQuery != null && equalsQuery.isNotEmpty() -> {
                    buildSelection("=", equalsQuery)
                }
                likeQuery != null && likeQuery.isNotEmpty() -> {
                    buildSelection("LIKE", likeQuery)
                }
                else -> {
                    ScanFilter2()
                }
            }
        }

        private fun toFileName(path: String) =
            if (path.isEmpty()) "" else File(path).name

        /**
         * Example: keys a and b with = give the text a = ? and b = ?, with the values bound in
         * that order. This relies on the map's keys and values iterating in the same order.
         */
        private fun buildSelection(compare: String, query: Map<String, String>): ScanFilter2 {
            val selection =
                query.keys.joinToString(" $compare ? and ", transform = { it }) +
                    " " + compare + " ?"

            // LIKE values are wrapped as %value%, so each column matches on a substring.
            val selectionArgs = if (compare == "LIKE") {
                query.values.map {
                    "%$it%"
                }.toTypedArray()
            } else {
                query.values.toTypedArray()
            }
            return ScanFilter2(selection = selection, selectionArgs = selectionArgs)
        }
    }

    override fun onEvent(version: Int, name: String, path: String) {
        val fileName = toFileName(path)
        // Switches only to a non-empty name that differs from the current one and whose file
        // already exists. The open helper is not replaced here.
        if (fileName.length > 0 && fileName != this.dbPath && context.getDatabasePath(fileName)
                ?.exists() == true
        ) {
            this.dbPath = fileName
        } else if (version == -1) {
            val task = FileNotifyTask(this, name, path)
            DefaultEnvStore.executor.execute(task)
        }
        // The ConfigSetting is shared, so the path written here is what the next openDb reads.
        if (config.version != version || config.path != path) {
            config.version = version
            config.path = path
        }
    }
    /**
     * Dropping the reference lets the next openDb build a fresh helper.
     */
    fun closeDb() {
        dbHelper?.database?.openHelper?.close()
        dbHelper = null
    }

    fun openDb() {
        // Opens nothing unless the config state passes CommonUtils.isEndingInOne; an existing
        // helper is reused.
        if (dbHelper == null && CommonUtils.isEndingInOne(config.state)) {
            this.dbPath = toFileName(config.path)
            if (dbPath.isEmpty()) {
                return
            }
            val dbFile = context.getDatabasePath(dbPath)
            // A missing file leaves dbHelper null, so queries return empty lists.
            if (dbFile?.exists() == false) {
                return
            }
            // Double-checked locking: the inner check stops two threads from both creating a
            // helper.
            if (dbHelper == null) {
                synchronized(this) {
                    if (dbHelper == null) {
                        // This local config shadows the ConfigSetting field and declares
                        // CoreEntity as the only table entity.
                        val config = DatabaseConfig(dbPath, arrayOf(CoreEntity::class.java))
                        dbHelper = DatabaseManager(context, config)
                    }
                }
            }
        }
    }

    /**
     * Number of queries currently between their open and close steps.
     */
    private val refCount = AtomicInteger(0)

    fun queryEntities(params: RequestParams): List<CoreEntity> {
        var entities: List<CoreEntity> = listOf()
        // This return comes before the counter is touched, and the finally block below is not run
        // for it.
        if (!CommonUtils.isEndingInOne(config.state)) {
            return entities
        }
        try {
            // Incrementing and opening under the same lock as the decrement and close stops a
            // finishing query from closing the database while another query opens it.
            synchronized(this) {
                refCount.incrementAndGet()
                openDb()
            }
            // A null helper yields null here and so an empty result.
            val values = dbHelper?.queryAll(buildQuery(params))
            if (!values.isNullOrEmpty()) {
                // Each row becomes a CoreEntity with id 0 and with columns data1 to data20 read as
                // strings.
                entities = values.map { contentValues ->
                    CoreEntity(
                        0L,
                        data1 = contentValues.getAsString("data1"),
                        data2 = contentValues.getAsString("data2"),
                        data3 = contentValues.getAsString("data3"),
                        data4 = contentValues.getAsString("data4"),
                        data5 = contentValues.getAsString("data5"),
                        data6 = contentValues.getAsString("data6"),
                        data7 = contentValues.getAsString("data7"),
                        data8 = contentValues.getAsString("data8"),
                        data9 = contentValues.getAsString("data9"),
                        data10 = contentValues.getAsString("data10"),
                        data11 = contentValues.getAsString("data11"),
                        data12 = contentValues.getAsString("data12"),
                        data13 = contentValues.getAsString("data13"),
                        data14 = contentValues.getAsString("data14"),
                        data15 = contentValues.getAsString("data15"),
                        data16 = contentValues.getAsString("data16"),
                        data17 = contentValues.getAsString("data17"),
                        data18 = contentValues.getAsString("data18"),
                        data19 = contentValues.getAsString("data19"),
                        data20 = contentValues.getAsString("data20")
                    )
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, at error level and only when a logger exists and allows it.
            // The method then returns the empty list.
            val message = "queryEntities error ,message : ${e.message}"
            val args = arrayOf<Any>()
            val logger = LogFacade.logger
            if (logger != null) {
                val logArgs = arrayOf<Any>(args)
                if (logger.logLevel <= LogLevel.LEVEL_ERROR) {
                    Log.e(
                        logger.buildTag("EntityDBProvider"),
                        Logger2.formatMessage(message, *logArgs),
                        null
                    )
                }
            }
        } finally {
            synchronized(this) {
                // the last running query closes the database
                if (refCount.decrementAndGet() <= 0) {
                    closeDb()
                }
            }
        }
        return entities
    }
}
