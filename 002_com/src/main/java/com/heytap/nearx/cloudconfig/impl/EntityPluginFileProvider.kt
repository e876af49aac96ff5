/*
 * Exposes a downloaded plugin config directory as TapManifest entries. queryEntities first checks
 * the trace's current step, which for some steps yields a placeholder manifest; otherwise it
 * decodes the directory's TapManifest file and fills in each listed plugin's path from the other
 * files there. onConfigChanged moves to the trace's new path and, like registering through
 * observeFileChanged, reports the directory to the single listener.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.bean.isFailed
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class EntityPluginFileProvider(private val configTrace: ConfigTrace) : EntityProvider<TapManifest>{

    val configId = this.configTrace.configId
    /**
     * Set from the trace's path at construction and replaced only by onConfigChanged; hasInit
     * reports whether it exists.
     */
    private var configFile = File(configTrace.configPath)
    private var fileListener : ((String, File) ->Unit)? = null

    override fun hasInit(): Boolean {
        return configFile.exists()
    }

    /**
     * Ignores the version and module name arguments and reads the path from the trace; the file is
     * swapped and the listener told only for a matching id and an existing path.
     */
    override fun onConfigChanged(configId: String, version: Int, moduleName: String) {
        val newFile = File(this.configTrace.configPath)
        if (this.configTrace.configId == configId && newFile.exists()) {
            this.configFile = newFile
            this.notifyFileChanged()
        }
    }

    private fun notifyFileChanged() {
        this.fileListener?.invoke(configId, this.configFile)
    }

    /**
     * Only one listener is kept; registering the same one again does nothing, and a new one is
     * called at once when the trace state is existing or failed.
     */
    fun observeFileChanged(fileListener: (String, File) -> Unit) {
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (this.configTrace.state.isExist() || this.configTrace.state.isFailed()) {
                this.notifyFileChanged()
            }
        }
    }

    @Throws(IOException::class)
    override fun queryEntities(queryParams: EntityQueryParams): List<TapManifest> {
        val returnData: MutableList<TapManifest> = CopyOnWriteArrayList<TapManifest>()
        val pluginInfoList = ConcurrentHashMap<String, String>()
        val newPlugInfoList = CopyOnWriteArrayList<PluginInfo>()
        downloadExceptionHandle(returnData)
        if (returnData.isNotEmpty()) {
            return returnData
        }

        if (!this.configFile.exists() || !this.configFile.isDirectory) {
            return listOf(TapManifest())
        }
        // A directory holds at most one file named TapManifest, so returnData gets at most one
        // decoded manifest; an empty manifest file is skipped, and every other file is indexed by
        // name to its absolute path.
        configFile.listFiles()?.let { list ->
            for (fileTemp in list) {
                if (fileTemp.name.equals("TapManifest")) {
                    val fileData = fileTemp.readBytes()
                    if (fileTemp.canRead() && fileData.isNotEmpty()) {
                        returnData.add(TapManifest.ADAPTER.decode(fileData))
                    }
                } else {
                    pluginInfoList[fileTemp.name] = fileTemp.absolutePath
                }
            }
        }

        if (returnData.isEmpty()) {
            return listOf(TapManifest())
        }
        // Each listed plugin takes the path of the first file whose name contains its pluginName.
        // A plugin with no matching file is left out.
        returnData[0].pluginList.forEachIndexed { _,pluginInfo ->
            val pluginTmp = mutableMapOf<String, String>()
            // Candidates follow the iteration order of pluginInfoList, a hash map, so with two
            // matches, e.g. "foo.apk" and "libfoo.so" for plugin foo, the directory listing does
            // not decide which comes first.
            for ((key,value)in pluginInfoList){
                if (key.contains(pluginInfo.pluginName!!)){
                    pluginTmp[key] = value
                }
            }
            val pluginPath = pluginTmp.values.firstOrNull() ?: return@forEachIndexed
            newPlugInfoList.add(
                pluginInfo.copy(
                    pluginInfo.pluginName,
                    pluginInfo.md5,
                    pluginInfo.size,
                    pluginPath
                )
            )

        }
        // Rebuilds the manifest with only the matched plugins, keeping artifact id, version and
        // extInfo, and setting the last two fields to true and 0.
        returnData[0] = returnData[0].copy( returnData[0].artifactId, returnData[0].artifactVersion, newPlugInfoList,returnData[0].extInfo,true, 0)
        return returnData
    }

    /**
     * Only these four steps add a manifest, each with the config id, an empty plugin list and
     * false in the fifth field; any other step leaves the list empty, so the directory is read.
     */
    private fun downloadExceptionHandle(returnData: MutableList<TapManifest>) {
        when (this.configTrace.currStep) {
            -8 -> {
                returnData.add(TapManifest(configId, this.configTrace.configVersion, emptyList(), null, false, 1))
            }
            -3 -> {
                returnData.add(TapManifest(configId, -2, emptyList(), null, false, 1))
            }
            -2 -> {
                returnData.add(TapManifest(configId, -3, emptyList(), null, false, 2))
            }
            -1 -> {
                returnData.add(TapManifest(configId, this.configTrace.configVersion, emptyList(), null, false, 1))
            }
        }
    }
}
