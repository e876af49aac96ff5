/*
 * Turns a gzip-compressed plugin download into an extracted folder and returns the PluginManifest
 * used to check it. get() gunzips the temporary file into a cache file, unzips that into a storage
 * directory, and reports progress and errors through the optional ConfigTask. It then reads the
 * manifest found by TapManifestFilter and requires the MD5 of each file not named TapManifest to
 * appear among the plugin hashes. Any failed check returns an empty PluginManifest instead of
 * throwing.
 */
package app.download

import app.archive.unzipFile
import app.cloud.LocalConfigStorage
import app.condition.FileStreams
import app.condition.PluginManifest
import cloudconfig.api.Supplier2
import track.event.ConfigTask
import okio.GzipSource
import okio.buffer
import okio.source
import java.io.File
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PluginCacheSource(private val cacheDir: LocalConfigStorage, private val downResult: SourceDownResult,
                        private val callback: ConfigTask?) :
    Supplier2<SourceDownResult, PluginManifest> {
    /**
     * Set when an extraction starts and cleared only after a successful check, so a repeated get()
     * with the cache file still present skips extraction.
     */
    private val executed = AtomicBoolean(false)
    private val pluginInfo by lazy { deflate2Config(cacheDir, "_plugin_temp") }
    private val manifest by lazy {
        deflate2Config(cacheDir, "_plugin_temp")
    }

    override fun get(): PluginManifest {
        var retPiMeta: PluginManifest? = null
        var retCache: File
        // Both paths come from the lazily derived pluginInfo, so its id and version decide where
        // the package lands.
        val cacheFilePath = cacheDir.build(pluginInfo.configId + "_plugin_temp", pluginInfo.configVersion, 2)
        val cacheFile = File(cacheFilePath)
        retCache = cacheFile
        val storagePath = cacheDir.build(pluginInfo.configId, pluginInfo.configVersion, 3)
        val storageDir = File(storagePath)
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        if (downResult.isDataValid) {
            callback?.onProgress(2, null)
            // A failed compareAndSet alone does not skip extraction; the cache file must also
            // exist. On a skip, retCache stays the cache file, not a directory, so the check below
            // returns an empty manifest.
            if (!executed.compareAndSet(false, true) && cacheFile.exists()) {
                //临时文件回收
                File(downResult.tempConfigFile!!).takeIf { it.exists() }?.delete()
            } else {
                try {
                    //关闭流
                    FileStreams.openSink(cacheFile).buffer().use { bufferedSink ->
                        val input: GzipSource = GzipSource(File(downResult.tempConfigFile!!).source())
                        input.use {
                            bufferedSink.writeAll(input)
                            bufferedSink.flush()
                        }
                    }
                    //临时文件删除
                    File(downResult.tempConfigFile!!).delete()
                    //解压文件
                    if (cacheFile.unzipFile(storageDir, callback)) {
                        cacheFile.delete()
                    }
                } catch (e: Exception) {
                    callback?.onError(e)
                }
                // Set even after a caught error, so whatever was extracted is still checked.
                retCache = storageDir
            }
        } else {
            retCache = storageDir
        }
        //校验临时文件是否与pluginInfo获取的Md5一致
        val md5List = CopyOnWriteArrayList<String>()
        run outer@{
            if (retCache.exists() && retCache.isDirectory) {
                //仅对解压出来的文件校验，校验 manifest要获取list文件

                var manifestFiles = retCache.listFiles(TapManifestFilter)
                var tapManifestFile = manifestFiles?.firstOrNull()
                //获取TapManifest文件中保存的正确Md5值
                if (tapManifestFile != null && tapManifestFile.canRead()) {
                    var bytes = tapManifestFile.readBytes()
                    // An empty or unreadable manifest file is replaced by a default PluginManifest
                    // rather than failing here.
                    retPiMeta = if (bytes.isNotEmpty()) {
                        PluginManifest.ADAPTER.decode(bytes)
                    } else {
                        null
                    }
                } else {
                    retPiMeta = null
                }
                if (retPiMeta == null) {
                    retPiMeta = PluginManifest()
                }
                val items = retPiMeta!!.plugins
                if (items.isNullOrEmpty()) {
                    retPiMeta = PluginManifest()
                    return@outer
                }
                // A single plugin without an MD5 rejects the whole package.
                items.forEach md5@{ meta ->
                    meta.md5?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        md5List.add(meta.md5!!)
                    } ?: let {
                        callback?.onError(RuntimeException("TapManifest中${meta.name}插件文件MD5值为空...请检查TapManifest文件!"))
                        retPiMeta = PluginManifest()
                        return@outer

                    }
                }
            } else {
                retPiMeta = PluginManifest()
                return@outer
            }
            var foldFiles = retCache.listFiles()
            foldFiles?.let {
                var fileList: List<File> = it.filter { file ->
                    file.name != "TapManifest"
                }

                for (index in fileList.indices) {
                    //获取文件对应的MD5
                    val source = fileList[index].source()
                    // Each file is read whole into memory to compute its hex MD5.
                    val md5 = source.buffer().readByteString().md5().hex()
                    source.close()
                    //检验文件对应的MD5是否在配置文件里面
                    if (!md5List.contains(md5)) {
                        callback?.onProgress(-6, null)
                        callback?.onError(RuntimeException("${fileList[index].name}文件MD5值校验失败，${fileList[index].name} MD5：$md5 PluginInfo MD5：$md5List ...请检查插件文件！"))
                        retPiMeta = PluginManifest()
                        return@outer
                    }
                }
            }
        }
        // Success is reported only for a non-empty manifest; resetting executed lets the next
        // get() extract again.
        if (retPiMeta!!.plugins.isNotEmpty() && retCache.exists()) {
            callback?.onProgress(3, null)
            try {
                retCache.setWritable(true)
                executed.set(false)
                if (retCache.canRead()) {
                    callback?.onProgress(4, retCache.absolutePath)
                }
            } catch (e: SQLException) {
                callback?.onError(e)
            }
        }
        // Never null here, since every branch above assigns a PluginManifest.
        return retPiMeta!!
    }
}
