package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.impl.EntityDBProvider
import com.heytap.nearx.cloudconfig.impl.EntityFileProvider
import com.heytap.nearx.cloudconfig.impl.EntityPluginFileProvider

/** Reads the entities of one config from what is stored on the device. */
interface EntityProvider<T> {
    fun hasInit(): Boolean

    /** The config now stands at [version] under [path]. */
    fun onConfigChanged(configId: String, version: Int, path: String)

    fun queryEntities(queryParams: EntityQueryParams): List<T>

    interface Factory<T> {
        fun newEntityProvider(context: Context, configTrace: ConfigTrace): EntityProvider<T>
    }

    companion object {
        /** By config type: 1 a database, 2 a file, 3 a plugin folder. */
        @Suppress("UNCHECKED_CAST")
        val DEFALUT: Factory<out Any> = object : Factory<Any> {
            override fun newEntityProvider(context: Context, configTrace: ConfigTrace): EntityProvider<Any> = when (configTrace.configType) {
                2 -> EntityFileProvider(configTrace)
                3 -> EntityPluginFileProvider(configTrace)
                else -> EntityDBProvider(context, configTrace)
            } as EntityProvider<Any>
        }
    }
}
