/*
 * Turns a downloaded, gzip-compressed config into a SQLite database file and checks that the file
 * opens. process() decompresses the temp file named in SourceDownRet to the path DirConfig gives
 * for the config's id, version and type, then deletes the temp file. It then opens the result
 * read-only and returns whether that worked, paired with the database path. An AtomicBoolean lets
 * a repeat call reuse an existing database instead of decompressing again. execute and enqueue
 * hand the work to DatabaseHandleCloudLogic, and TaskStat, when present, records steps 2 to 4 and
 * any caught exception.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.bean.toBuffer
import com.heytap.nearx.cloudconfig.bean.toGzip
import com.heytap.nearx.cloudconfig.bean.toSink
import com.heytap.nearx.cloudconfig.bean.toSource
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.TaskStat
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class DatabaseHandleCloudTask internal constructor(private val dirConfig: DirConfig, private val data: SourceDownRet, private val stat: TaskStat? = null) :
    ICloudStepTask<SourceDownRet, Pair<Boolean, String>> {

    override fun configId() = configItem.configId

    /**
     * Throws on first use if the download result carries no config; configId() and databasePath()
     * both depend on it.
     */
    private val configItem by lazy {
        data.updateConfig!!
    }

    private fun databasePath() = dirConfig.filePath(configItem.configId, configItem.configVersion, configItem.configType)

    /**
     * Set by the first decompress and set back to false only after the database opens in
     * onConfigure.
     */
    private val dbInitializing = AtomicBoolean(false)

    private val logic: DatabaseHandleCloudLogic by lazy {
        DatabaseHandleCloudLogic(this)
    }

    fun execute(): Pair<Boolean, String> {
        return logic.execute()
    }

    fun enqueue(callback: Callback<Pair<Boolean, String>>) {
        logic.enqueue(callback)
    }


    override fun process(): Pair<Boolean, String> {
        val databaseFile: File? = decompress(data)
        // A null file means the data was invalid or decompression threw, so the result is false.
        val configure = when (databaseFile) {
            null -> false
            else -> onConfigure(databaseFile)
        }
        return configure to databasePath()
    }

    private fun decompress(inData: SourceDownRet): File? {

        if (inData.isDataValid) {
            stat?.setStep(2)
            // compareAndSet returns true only for the call that flips the flag from false; a call
            // that finds it already true counts as a repeat.
            val isFirstInit = dbInitializing.compareAndSet(false, true)
            val databaseFile = File(databasePath())
            if (!isFirstInit && databaseFile.exists()) {
                //已经初始化过了。
                val tempConfigFile: File = File(inData.tempConfigFile)
                //==============================删除临时文件。=============================================================
                if (tempConfigFile.exists()) tempConfigFile.delete()

                return databaseFile
            }
            //==============================下面解压数据库。=============================================================
            databaseFile.parentFile?.run {
                if (!exists()) mkdirs()
            }
            try {
                // The temp file is read through a gzip source and written to the database path;
                // use closes both streams.
                databaseFile.toSink().toBuffer().use {
                    File(inData.tempConfigFile!!).toSource().toGzip().use { source ->
                        it.writeAll(source)
                        it.flush()
                    }
                }
                //==============================删除临时文件。=============================================================
                File(inData.tempConfigFile).delete()
                return databaseFile
            } catch (e: Exception) {
                // The exception is only recorded; control falls through to return null, and the
                // temp file is not deleted.
                stat?.onException(e)

            }
        }

        return null
    }


    private fun onConfigure(databaseFile: File): Boolean {
        if (databaseFile.exists()) {
            stat?.setStep(3)
            try {
                databaseFile.setWritable(true)
                // The database is opened read-only as a check that the file is valid, and the
                // handle is closed right away.
                val db = SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                dbInitializing.set(false)
                if (db.isOpen) {
                    db.close()
                    stat?.setStep(4, databasePath())
                    return true
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
        return false
    }

}
