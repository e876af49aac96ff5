/*
 * Does the same work as the database task for plain-file configs. It decompresses the downloaded
 * gzip temp file to the path DirConfig gives for the config id and version, deletes the temp file
 * and returns the file's absolute path. Unlike the database task, process() returns that path
 * whether or not the data was valid or decompression succeeded. Success shows only in the TaskStat
 * steps. The fileInitializing flag skips decompression on a repeat call when the file already
 * exists.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.bean.toBuffer
import com.heytap.nearx.cloudconfig.bean.toGzip
import com.heytap.nearx.cloudconfig.bean.toSink
import com.heytap.nearx.cloudconfig.bean.toSource
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.TaskStat
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

class FileHandleCloudTask internal constructor(private val dirConfig: DirConfig, private val data: SourceDownRet, private val stat: TaskStat? = null) :
    ICloudStepTask<SourceDownRet, String> {

    override fun configId() = configItem.configId

    private val configItem by lazy {
        data.updateConfig!!
    }

    /**
     * The type argument is fixed at 2 here, whereas the database task passes the config's own
     * type.
     */
    private fun fileName() = dirConfig.filePath(configItem.configId, configItem.configVersion, 2)

    private val fileInitializing = AtomicBoolean(false)

    private val logic: FileHandleCloudLogic by lazy {
        FileHandleCloudLogic(this)
    }

    fun execute(): String {
        return logic.execute()
    }

    fun enqueue(callback: Callback<String>) {
        logic.enqueue(callback)
    }


    /**
     * onConfigure returns nothing, so a missing or unreadable file still yields its path.
     */
    override fun process(): String {
        val configFile = decompress(data)
        onConfigure(configFile)
        return configFile.absolutePath
    }

    private fun decompress(inData: SourceDownRet): File {
        val configFile = File(fileName())
        if (inData.isDataValid) {
            stat?.setStep(2)
            val isFirstInit = fileInitializing.compareAndSet(false, true)
            // On a repeat call with the file present, only the temp file is deleted and the
            // existing file is returned unchanged.
            if (!isFirstInit && configFile.exists()) {
                //已经初始化过了。
                val tempConfigFile: File = File(inData.tempConfigFile)
                //==============================删除临时文件。=============================================================
                if (tempConfigFile.exists()) tempConfigFile.delete()

                return configFile
            }
            //==============================下面解压文件。=============================================================
            try {
                configFile.toSink().toBuffer().use {
                    File(inData.tempConfigFile!!).toSource().toGzip().use { source ->
                        it.writeAll(source)
                        it.flush()
                    }
                }
                //==============================删除临时文件。=============================================================
                File(inData.tempConfigFile).delete()
            } catch (e: Exception) {
                // The temp file stays in place, because its delete comes after the copy inside the
                // try.
                stat?.onException(e)
            }
        }
        return configFile
    }


    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                // Cleared whenever the file exists; step 4 is recorded only if the file is also
                // readable.
                fileInitializing.set(false)
                if (configFile.canRead()) {
                    stat?.setStep(4, fileName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

}
