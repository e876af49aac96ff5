/*
 * Extracts the gzip temp config the same way as DatabaseInstaller, but always builds the path with
 * type 2. It does not create parent directories, and it checks readability instead of opening
 * SQLite. It returns the absolute path in every case, so callers must check the file themselves.
 * An extraction failure only reaches the listener; the existence check below still runs on
 * whatever file is present.
 */
package app.download

import app.cloud.LocalConfigStorage
import app.codec.CommonUtils
import app.condition.sink
import cloudconfig.api.Supplier2
import cloudconfig.api.UrlBuilder
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.buffer
import okio.gzip
import okio.source
import track.event.ConfigTask

/**
 * 提供数据库路径，需要时将临时配置文件解压落地
 */
internal class DatabasePathResolver(
    private val context: LocalConfigStorage,
    private val params: SourceDownResult,
    private val listener: ConfigTask?,
) : Supplier2<SourceDownResult, String> {

    private val installing = AtomicBoolean(false)
    private val infoLazy = CommonUtils.lazyInit {
        params.updateConfig!!
    }

    private val sourceLazy = CommonUtils.lazyInit {
        DatabasePathSource(this)
    }

    override fun get(): String {
        val configId = infoLazy.value.configId
        val configVersion = infoLazy.value.configVersion
        // Type argument is fixed at 2, whatever configType says.
        val databaseFile = File(UrlBuilder.Defaults.build(context, configId, configVersion, 2))
        if (params.isDataValid) {
            listener?.onStateChanged(2, null)
            val needInstall = installing.compareAndSet(false, true)
            val tempConfig = params.tempConfigFile
            // The first call always extracts; later calls extract only when the file is missing.
            if (needInstall || !databaseFile.exists()) {
                try {
                    File(tempConfig!!).source().gzip().use { gzipSource ->
                        databaseFile.sink().buffer().use { sink ->
                            sink.writeAll(gzipSource)
                            sink.flush()
                        }
                    }
                    File(tempConfig).delete()
                } catch (e: Exception) {
                    listener?.fail(e)
                }
            } else {
                val db = File(tempConfig)
                if (db.exists()) {
                    db.delete()
                }
            }
        }
        if (databaseFile.exists()) {
            listener?.onStateChanged(3, null)
            try {
                databaseFile.setWritable(true)
                // The flag resets whenever the file exists, whether or not it is readable.
                installing.set(false)
                if (databaseFile.canRead()) {
                    // State 4 is sent only when the file can be read, and it carries the rebuilt
                    // path.
                    listener?.onStateChanged(4, UrlBuilder.Defaults.build(context, configId,
                        configVersion, 2))
                }
            } catch (e: SQLException) {
                listener?.fail(e)
            }
        }
        return databaseFile.absolutePath
    }
}
