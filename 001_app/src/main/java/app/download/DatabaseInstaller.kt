/*
 * Extracts a verified, gzip-compressed temp config into its database path and then confirms that
 * SQLite can open it read-only. The first get() on an instance always re-extracts; later calls
 * extract only when the database file is missing and delete the temp file otherwise. The
 * installing flag is cleared only after a successful open. States 2, 3 and 4 mark the start, the
 * open check and success, and 4 carries the path. The returned pair holds the success flag and the
 * path, and the path is given even when the check fails.
 */
package app.download

import android.database.sqlite.SQLiteDatabase
import app.cloud.LocalConfigStorage
import app.codec.CommonUtils
import app.condition.sink
import cloudconfig.api.Supplier2
import cloudconfig.api.UrlBuilder
import java.io.File
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.buffer
import okio.gzip
import okio.source
import track.event.ConfigTask

/**
 * 提供数据库路径，需要时将临时配置文件解压落地
 */
internal class DatabaseInstaller(
    private val context: LocalConfigStorage,
    private val params: SourceDownResult,
    private val listener: ConfigTask?,
) : Supplier2<SourceDownResult, Pair<Boolean, String>> {

    /**
     * False until the first get claims the install; reset to false only after the database opens.
     */
    private val installing = AtomicBoolean(false)
    private val infoLazy = CommonUtils.lazyInit {
        // Throws NullPointerException on first use if params.updateConfig is null.
        params.updateConfig!!
    }

    private val sourceLazy = CommonUtils.lazyInit {
        DatabaseInstallerSource(this)
    }

    override fun get(): Pair<Boolean, String> {
        var result: File? = null
        if (params.isDataValid) {
            listener?.onStateChanged(2, null)
            // True on the first call, or on the first call after a reset at the open step.
            val needInstall = installing.compareAndSet(false, true)
            val databaseFile = File(getDatabasePath())
            result = databaseFile
            val tempConfig = params.tempConfigFile
            if (needInstall || !databaseFile.exists()) {
                val databaseParent = databaseFile.parentFile
                databaseParent?.let {
                    if (!databaseParent.exists()) {
                        databaseParent.mkdirs()
                    }
                }
                try {
                    // A null tempConfig throws NullPointerException here, which is caught below
                    // and leaves result null.
                    File(tempConfig!!).source().gzip().use { gzipSource ->
                        databaseFile.sink().buffer().use { sink ->
                            sink.writeAll(gzipSource)
                            sink.flush()
                        }
                    }
                    // The temp file is removed only after extraction completes.
                    File(tempConfig).delete()
                } catch (e: Exception) {
                    listener?.fail(e)
                    // A null result skips the open check, so the flag stays false.
                    result = null
                }
            } else {
                val db = File(tempConfig)
                if (db.exists()) {
                    db.delete()
                }
            }
        }
        var resultBool = false
        result?.let {
            if (it.exists()) {
                listener?.onStateChanged(3, null)
                try {
                    it.setWritable(true)
                    val db = SQLiteDatabase.openDatabase(it.absolutePath, null,
                        SQLiteDatabase.OPEN_READONLY)
                    // Reached only if openDatabase did not throw; a failed open leaves installing
                    // true, so a later call re-extracts only when the file is missing.
                    installing.set(false)
                    if (db.isOpen) {
                        db.close()
                        resultBool = true
                        listener?.onStateChanged(4, getDatabasePath())
                    }
                } catch (e: SQLException) {
                    // SQLiteException from a corrupt or non-database file is a subclass of this
                    // exception and is reported here.
                    listener?.fail(e)
                }
            }
        }
        return Pair(resultBool, getDatabasePath())
    }

    /**
     * Path built from the update config's id, version and type.
     */
    private fun getDatabasePath(): String {
        val updateConfig = infoLazy.value
        return UrlBuilder.Defaults.build(
            context, updateConfig.configId, updateConfig.configVersion,
            updateConfig.configType)
    }
}
