/*
 * Takes the verified content file named in a SourceDownRet, gunzips it into a temp file, unzips
 * that into a plugin directory, and reads the TapManifest found there. The manifest is returned
 * only when every other top-level file's MD5 appears among the MD5s its plugins declare; otherwise
 * an empty TapManifest comes back. onConfigure runs only for a non-empty plugin list and clears
 * the isInitializing flag that decompress sets, which lets a repeat call skip decompression while
 * the gunzipped temp file still exists. execute and enqueue delegate to a lazily built
 * PluginFileHandlerLogic.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.api.IFilePath
import com.heytap.nearx.cloudconfig.bean.toBuffer
import com.heytap.nearx.cloudconfig.bean.toGzip
import com.heytap.nearx.cloudconfig.bean.toSink
import com.heytap.nearx.cloudconfig.bean.toSource
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.stat.TaskStat
import com.heytap.nearx.cloudconfig.util.md5
import com.heytap.nearx.cloudconfig.util.unzip
import java.io.File
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * <p>插件配置项处理任务：解压配置项文件，并校验插件文件的MD5值<p>
 */
internal class PluginFileHandlerCloudTask(
    private val dirConfig: IFilePath,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, TapManifest> {

    /**
     * 标识当前是否正在解压配置文件
     */
    private var isInitializing = AtomicBoolean(false)

    /**
     * configItem
     */
    private val configItem by lazy { data.updateConfig!! }

    /**
     * logic模块
     */
    private val logic: PluginFileHandlerLogic by lazy { PluginFileHandlerLogic(this) }

    /**
     * 配置文件解压前的临时文件路径
     */
    private fun configName() = dirConfig.filePath(
        configItem.configId + "_plugin_temp", configItem.configVersion,
        2
    )

    /**
     * 插件文件解压目录
     */
    private fun zipFileName() = dirConfig.filePath(
        configItem.configId,
        configItem.configVersion, 3
    )

    /**
     * 同步执行
     */
    fun execute() = logic.execute()

    /**
     * 异步执行
     */
    fun enqueue(callback: Callback<TapManifest>) = logic.enqueue(callback)

    /**
     * configItem comes from data.updateConfig through !!, so a SourceDownRet without it throws on
     * first use.
     */
    override fun configId(): String = configItem.configId

    override fun process(): TapManifest {
        //解压配置项文件至配置目录
        val dirFile = decompress(data)
        // The manifest is read from whatever path decompress returned, normally the unzip
        // directory.
        val tapManifest = convertTapManifest(dirFile)
        if (tapManifest.pluginList.isNotEmpty()) {
            onConfigure(dirFile)
        }
        return tapManifest
    }

    /**
     * 解压云控包内的配置文件至指定到指定目录
     *
     * @param inData 数据
     * @return 解压后的文件夹路径
     */
    private fun decompress(inData: SourceDownRet): File {

        // configDir is a plain file holding the gunzipped archive; unzipFile is the extraction
        // directory, created up front so it exists even when the data is invalid.
        val configDir = File(configName())
        val unzipFile = File(zipFileName())
        if (!unzipFile.exists()) {
            unzipFile.mkdirs()
        }
        // Invalid data skips decompression and returns the unzip directory as it is.
        if (inData.isDataValid) {

            stat?.setStep(2)
            //避免重复解析配置项文件，检测当前配置版本解压目录是否已经存在
            if (!isInitializing.compareAndSet(false, true) && configDir.exists()) {
                // Reached only when isInitializing was already true and configDir exists: the new
                // input is deleted and the plain file configDir is returned, for which
                // convertTapManifest yields an empty TapManifest.
                val file = File(inData.tempConfigFile)
                if (file.exists()) {
                    file.delete()
                }
                return configDir
            }
            try {
                // Gunzips tempConfigFile into configDir; both streams are closed by use.
                configDir.toSink().toBuffer().use { outPutStream ->
                    File(inData.tempConfigFile!!).toSource().toGzip().use { source ->
                        outPutStream.writeAll(source)
                        outPutStream.flush()
                    }
                }
                //删除临时的temp_config文件。
                File(inData.tempConfigFile).delete()
                // The gunzipped file is deleted only when unzip reports success; a kept copy lets
                // the early-return branch above find it.
                if (configDir.unzip(unzipFile, stat)) {
                    configDir.delete()
                }
            } catch (e: Exception) {
                // Errors are reported and the unzip directory is still returned.
                stat?.onException(e)
            }
        }
        return unzipFile
    }

    /**
     * 配置文件解压完成
     * @param configFile 插件文件目录
     */
    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                //设置目录可写
                configFile.setWritable(true)
                // Clearing the flag makes the next decompress call do the full work again.
                isInitializing.set(false)
                //配置文件解析完成
                if (configFile.canRead()) {
                    // Step 4 carries the directory's absolute path and is recorded only if the
                    // directory is readable.
                    stat?.setStep(4, configFile.absolutePath)
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    /**
     * 转换成Plugin对象
     */
    private fun convertTapManifest(dirFile: File): TapManifest {
        val mutableList = CopyOnWriteArrayList<String>()
        if (dirFile.exists() && dirFile.isDirectory) {
            // Only a file named exactly TapManifest at the top level of the directory counts.
            val fileName = dirFile.listFiles { file -> file.name == "TapManifest" }?.firstOrNull()
            // An absent, unreadable or empty manifest falls back to a default TapManifest, whose
            // empty plugin list leads to an empty result.
            val manifest = fileName?.let {
                if (it.canRead()) {
                    val data = it.readBytes()
                    if (data.isNotEmpty()) {
                        TapManifest.ADAPTER.decode(data)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } ?: TapManifest()
            if (manifest.pluginList.isNotEmpty()) {
                //校验文件MD5值是否和Plugin匹配。保证配置文件的完整性
                manifest.pluginList.forEach { info ->
                    if (!info.md5.isNullOrEmpty()) {
                        // A single plugin with a null or empty MD5 rejects the whole manifest.
                        mutableList.add(info.md5!!)
                    } else {
                        stat?.onException(RuntimeException("TapManifest中${info.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                        return TapManifest()
                    }
                }
                // Every other top-level file must hash to some listed MD5; matching is by
                // membership only, so a listed plugin with no file is not detected.
                dirFile.listFiles()?.filter { it.name != "TapManifest" }?.forEachIndexed { _, pluginFile ->
                    val md5 = pluginFile.md5()
                    if (!mutableList.contains(md5)) {
                        stat?.setStep(-6)
                        stat?.onException(RuntimeException("${pluginFile.name}文件MD5值校验失败，${pluginFile.name} MD5：$md5 PluginInfo MD5：$mutableList ...请检查插件文件！"))
                        return TapManifest()
                    }
                }
                // The decoded manifest is returned only after every file has passed.
                return manifest
            }
            return TapManifest()
        } else {
            return TapManifest()
        }
    }
}
