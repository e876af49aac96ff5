/*
 * Helpers for moving plugin files on disk: copying an asset or a stream into a file, reading an
 * integer version from a text file, renaming, and refreshing the plugin files for one version from
 * a resource directory. updateResources lists a per-version resource directory and passes each
 * entry's open stream to copyStreamToFile, which writes it into the plugins directory under a name
 * built from the version. I/O failures are logged through the shared logger and never rethrown, so
 * callers only see a missing or partly written file.
 */
package app.plugin.util

import android.content.Context
import com.oplus.peldato.plugin.PluginPaths
import plugin.PrefixedLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object PluginFileUtils {
    val logger = PrefixedLogger("pluginSauTrack", "SauPluginUtils")

    /**
     * 将assets中的文件拷贝到指定目录
     */
    fun copyAssetFile(context: Context, assetName: String, targetPath: String) {
        logger.info("copy file from assets in $assetName, to $targetPath")
        val target = File(targetPath)
        if (!target.canWrite()) {
            logger.info("current file not can write")
            val ret = target.setWritable(true)
            logger.info("current write state is $ret")
        }
        if (!target.exists()) {
            // Takes the text before the last separator as the parent directory, e.g.
            // "/data/p/a.txt" gives "/data/p".
            val sub = targetPath.substring(0, targetPath.lastIndexOf(File.separator))
            val targetParent = File(sub)
            if (!targetParent.exists()) {
                val ret = targetParent.mkdirs()
                logger.info("mkdir : $targetPath $ret")
            }
            try {
                val ret = target.createNewFile()
                logger.info("createFile : $targetPath $ret")
            } catch (e: IOException) {
                logger.error("IOException is $e", null)
            }
        }

        // Both streams are closed by use even when a read or write fails, and the IOException is
        // only logged, so a failed copy can leave an empty or truncated target.
        try {
            context.assets.open(assetName).use { inputStream ->
                FileOutputStream(target).use { fileOutputStream ->
                    val buffer = ByteArray(1024)
                    var len = inputStream.read(buffer)
                    while (len != -1) {
                        fileOutputStream.write(buffer, 0, len)
                        len = inputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                }
            }
        } catch (e: IOException) {
            logger.error("IOException is $e", null)
        }
    }

    /**
     * 获取插件文件中的版本号
     */
    fun readVersionCode(path: String): Int {
        val file = File(path)
        // A missing file returns 0, the same value as unreadable or non-numeric content, so
        // callers cannot tell these cases apart.
        if (!file.exists()) {
            logger.debug("plugin txt file is not exist. ")
            return 0
        }
        logger.info("p path.b : $file")

        var fileInputStream: FileInputStream? = null
        var version = 0
        try {
            fileInputStream = FileInputStream(file)
            val versionStr = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
            // Lines are joined with no separator, so a file with lines "4" and "2" yields "42",
            // and a trailing newline is dropped by readLine.
            var line = bufferedReader.readLine()
            while (line != null) {
                versionStr.append(line)
                line = bufferedReader.readLine()
            }
            try {
                // Spaces, an empty file or a value beyond Int range throw NumberFormatException
                // here, leaving version at 0.
                version = Integer.parseInt(versionStr.toString())
                logger.info("version code is: $version")
            } catch (e: NumberFormatException) {
                logger.error("version code is illegal: $e", null)
            }
        } catch (e: IOException) {
            logger.error("PluginFileNotFoundException : $path, exception is $e", null)
        } finally {
            try {
                // Closing the underlying stream in finally releases the file even when parsing or
                // reading fails; the reader wraps this stream and is not closed on its own.
                fileInputStream?.close()
            } catch (e: IOException) {
                logger.error("IOException is $e", null)
            }
        }
        return version
    }

    /**
     * 重命名文件，目标文件已存在时先删除
     */
    fun renameFile(oldPath: String, newPath: String) {
        val oldFile = File(oldPath)
        val targetFile = File(newPath)
        // Any file already at the destination is removed first so the renamed file takes its
        // place.
        if (targetFile.exists()) {
            targetFile.delete()
        }
        oldFile.renameTo(File(newPath))
    }

    /**
     * 将对应版本的插件资源文件更新
     */
    fun updateResources(version: String) {
        // The trailing separator is needed because copyStreamToFile joins directory and name by
        // plain string concatenation.
        val savePath = "${PluginPaths.pluginsDir}${File.separator}"

        // 获取插件资源地址，去掉末尾的"_temp"
        val resPath = if (version.contains("_temp")) {
            version.substring(0, version.length - "_temp".length)
        } else {
            version
        }
        val resourceDirPath = PluginPaths.sauResourceDir + File.separator +
            "sys_oaf_plugin_discovery_" + resPath
        val resourceDir = File(resourceDirPath)
        if (!resourceDir.exists() || !resourceDir.isDirectory) {
            logger.error("make files or directory failed, path: $savePath", null)
            return
        }
        // list() can return null on an I/O error; the "== true" check sends null to the same empty
        // branch as an empty array.
        val itemList = resourceDir.list()
        if (itemList?.isNotEmpty() == true) {
            itemList.forEach { current ->
                try {
                    val inputStream = FileInputStream(File(resourceDir.absolutePath + File.separator + current))
                    // use closes this stream after copying, because copyStreamToFile does not
                    // close the stream it is given.
                    inputStream.use { _ ->
                        logger.warn("updateRes current is $current")
                        // Entries ending in ".txt" become the version text file and every other
                        // entry is written to the same ".apk" name, so with several such entries
                        // the last one listed is what remains.
                        if (current.endsWith(".txt")) {
                            copyStreamToFile(inputStream, savePath, "sys_oaf_plugin_discovery_$version.txt")
                        } else {
                            copyStreamToFile(inputStream, savePath, "sys_oaf_plugin_discovery_$version.apk")
                        }
                    }
                } catch (e: Exception) {
                    logger.error("Exception happened when update plugin res: $e", null)
                }
            }
        } else {
            logger.error("resource directory is empty, save path: $savePath", null)
        }
    }

    /**
     * 拷贝数据流到文件
     */
    fun copyStreamToFile(inputStream: java.io.InputStream, targetPath: String, targetName: String) {
        // targetPath must already end with a separator, since it is concatenated directly with
        // targetName.
        val targetFile = File(targetPath + targetName)
        if (targetFile.exists()) {
            targetFile.delete()
        }
        // If the path has no parent, the method returns without writing anything and without
        // logging.
        val parent = targetFile.parent ?: return
        val parentDir = File(parent)
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
        try {
            targetFile.createNewFile()
            FileOutputStream(targetFile).use { fileOutputStream ->
                val buffer = ByteArray(1024)
                var len = inputStream.read(buffer)
                while (len != -1) {
                    fileOutputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
            }
        } catch (e: IOException) {
            logger.error("IOException is $e", null)
        }
    }
}
