package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.bean.isFailed
import java.io.File

/** Serves a file config (type 2): its one file, and tells the listener when it changes. */
internal class EntityFileProvider(private val configTrace: ConfigTrace) : EntityProvider<File> {
    val configId: String get() = configTrace.configId
    private var configFile = File(configTrace.configPath)
    private var fileListener: ((String, File) -> Unit)? = null

    override fun hasInit(): Boolean = configFile.exists()

    override fun onConfigChanged(configId: String, version: Int, path: String) {
        val newFile = File(path)
        // a deleted config (negative version) is told too, so listeners hear of the removal
        if (configTrace.configId == configId && (newFile.exists() || version < 0)) {
            configFile = newFile
            fileListener?.invoke(configId, newFile)
        }
    }

    override fun queryEntities(queryParams: EntityQueryParams): List<File> =
            if (configFile.exists()) listOf(configFile) else emptyList()

    fun observeFileChanged(listener: (String, File) -> Unit) {
        fileListener = listener
        // as the plug-in provider does: a stored file is told also after a failed check (offline, or no newer version)
        if ((configTrace.state.isExist() || configTrace.state.isFailed()) && configFile.exists()) listener(configTrace.configId, configFile)
    }
}
