/*
 * Reads config entities from a per-config SQLite database opened through TapDatabase, named after
 * the last segment of the config path kept in the ConfigTrace. onConfigChanged updates that trace
 * and the current name, and queryEntities lazily opens the database, runs a selection built from
 * the query params and maps each row into a CoreEntity. A shared count of running queries lets the
 * last query to finish close the database again.
 */
package com.heytap.nearx.cloudconfig.impl

import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.util.LogUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityDBProvider(private val context: Context, private val configTrace: ConfigTrace) : EntityProvider<CoreEntity> {
    private val TAG = "EntityDBProvider"

    @Volatile
    private var db: TapDatabase? = null
    private var configName: String = this.configName(this.configTrace.configPath)

    private val queryingCount = AtomicInteger(0)

    /**
     * Takes the last path segment, e.g. "/data/conf/app_cfg" gives "app_cfg"; an empty path gives
     * an empty name, which stops ensureDatabase from opening anything.
     */
    private fun configName(path: String): String = if (path.isEmpty()) "" else File(path).name

    /**
     * The new name is adopted only if it differs from the current one and its database file
     * already exists; otherwise a version of -1 starts the background clear. The trace's version
     * and path are updated in either case, and ensureDatabase later derives the name again from
     * that path.
     */
    override fun onConfigChanged(configId: String, version: Int, path: String) {
        val newName = this.configName(path)

        // switch to the new database only when its file already exists
        val dbFile = if (newName.isNotEmpty() && newName != this.configName) {
            this.context.getDatabasePath(newName)
        } else null
        if (dbFile != null && dbFile.exists()) {
            this.configName = newName
        } else if (version == -1) {
            // version -1: clear the stored config files in the background
            Scheduler.executeIO { this.configTrace.dirConfig.clearConfig(configId, 1, File(path)) }
        }

        if (this.configTrace.configVersion != version || this.configTrace.configPath != path) {
            this.configTrace.configVersion = version
            this.configTrace.configPath = path
        }
    }

    /**
     * Runs under the provider's lock from queryEntities; does nothing while a database is open or
     * when the trace state does not report an existing config.
     */
    private fun ensureDatabase() {
        if (this.db == null && this.configTrace.state.isExist()) {
            // refresh the database name from the current config path
            this.configName = this.configName(this.configTrace.configPath)
            if (this.configName.isNotEmpty()) {
                val dbFile = this.context.getDatabasePath(this.configName)
                // Opens when the file exists or no file could be resolved; a missing file leaves
                // db null, so the query returns an empty list.
                if (dbFile == null || dbFile.exists()) this.openDatabase()
            }
        }
    }

    private fun openDatabase() {
        if (this.db != null) return
        // The second null check inside the lock keeps two threads from each creating a
        // TapDatabase; the config uses schema version 1 with CoreEntity as its only table.
        synchronized(this) {
            this.db ?: TapDatabase(this.context, DbConfig(this.configName, 1, arrayOf(CoreEntity::class.java)))
                .apply { this@EntityDBProvider.db = this }
        }
    }

    private fun clearDatabase() {
        this.db?.close()
        this.db = null
    }

    override fun hasInit(): Boolean {
        return this.configTrace.state.isExist()
    }


    override fun queryEntities(params: EntityQueryParams): List<CoreEntity> {
        if (!this.configTrace.state.isExist()) return emptyList()
        try {
            synchronized(this) {
                // Counting inside the same lock as the closing check in finally means a query that
                // finishes now sees this one running and leaves the database open.
                this.queryingCount.incrementAndGet()
                this.ensureDatabase()
            }
            // Each row comes back as content values and becomes a CoreEntity with id 0 and columns
            // data1 to data20 in order; a null or empty result becomes an empty list.
            return this.db?.queryContent(buildQueryParam(params),CoreEntity::class.java)?.takeIf { it.isNotEmpty() }?.map {
                CoreEntity(0L, it.getAsString("data1"), it.getAsString("data2"),
                        it.getAsString("data3"), it.getAsString("data4"),
                        it.getAsString("data5"), it.getAsString("data6"),
                        it.getAsString("data7"), it.getAsString("data8"),
                        it.getAsString("data9"), it.getAsString("data10"),
                        it.getAsString("data11"), it.getAsString("data12"),
                        it.getAsString("data13"), it.getAsString("data14"),
                        it.getAsString("data15"), it.getAsString("data16"),
                        it.getAsString("data17"), it.getAsString("data18"),
                        it.getAsString("data19"), it.getAsString("data20"))
            } ?: emptyList()
        } catch (e: Exception) {
            LogUtils.e(TAG, "queryEntities error ,message : ${e.message}")
        }finally {
            // close the database once no query is running any more
            synchronized(this) {
                if (this.queryingCount.decrementAndGet() <= 0) {
                    this.clearDatabase()
                }
            }
        }
        return emptyList()
    }

    @Deprecated("此过程多一次反射，不推荐")
    private fun queryByEntity(params:EntityQueryParams):List<CoreEntity>{
        return this.db?.query(buildQueryParam(params), CoreEntity::class.java)?.takeIf { it.isNotEmpty() } ?: emptyList()
    }

    /**
     * An equality map wins over a LIKE map when both are set; with neither, an empty QueryParam is
     * used.
     */
    private fun buildQueryParam(params: EntityQueryParams): QueryParam {
        return when {
            !params.queryMap.isNullOrEmpty() -> this.queryParams("=", params.queryMap)
            !params.queryLike.isNullOrEmpty() -> this.queryParams("LIKE", params.queryLike)
            else -> QueryParam()
        }
    }

    /**
     * All keys share one operator, e.g. {a=1, b=2} with "=" gives "a = ? and b = ?" with arguments
     * 1 and 2; with LIKE, {a=1} gives "a LIKE ?" with argument %1%, a substring match.
     */
    private fun queryParams(selectorKey: String, selectorValue: Map<String, String>) =
        QueryParam(
            false,
            null,
            "${selectorValue.keys.joinToString(" $selectorKey ? and ") { it }} $selectorKey ?",
            (if (selectorKey == "LIKE") selectorValue.values.map { "%$it%" } else selectorValue.values).toTypedArray(),
            null,
            null,
            null,
            null
        )
}
