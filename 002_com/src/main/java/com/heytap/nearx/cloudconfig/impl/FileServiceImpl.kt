package com.heytap.nearx.cloudconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.FileService
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Keeps the providers of file and plugin configs so the program can follow their files. */
class FileServiceImpl(private val cloudConfig: CloudConfigCtrl, private val logger: Logger) : FileService {
    private val providers = ConcurrentHashMap<String, EntityProvider<*>>()
    private val listeners = ConcurrentHashMap<String, (String, File) -> Unit>()

    internal fun watch(provider: EntityProvider<*>) {
        val configId = provider.idOf().ifEmpty { return }
        providers[configId] = provider
        listeners[configId]?.let { attach(provider, it) }
    }

    override fun observeFile(configId: String, listener: (String, File) -> Unit) {
        listeners[configId] = listener
        val provider = providers[configId] ?: cloudConfig.newEntityProvider(configId, 2)
        provider?.let { attach(it, listener) }
    }

    private fun EntityProvider<*>.idOf(): String = when (this) {
        is EntityFileProvider -> configId
        is EntityPluginFileProvider -> configId
        else -> ""
    }

    private fun attach(provider: EntityProvider<*>, listener: (String, File) -> Unit) {
        logger.d("FileService", "observe file of ${provider.idOf()}")
        when (provider) {
            is EntityFileProvider -> provider.observeFileChanged(listener)
            is EntityPluginFileProvider -> provider.observeFileChanged(listener)
        }
    }
}
