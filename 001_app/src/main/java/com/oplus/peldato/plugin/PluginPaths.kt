/*
 * Gathers the plugin file paths and fixed BLE UUIDs in one object. Most paths derive from the
 * application context, which is resolved lazily from the service container. The path properties
 * are set eagerly, so the first access to this object resolves the context and throws
 * DefinitionException if no Context is registered.
 */
package com.oplus.peldato.plugin

import android.content.Context
import android.os.Environment
import android.os.ParcelUuid
import di.definition.DefinitionException
import app.di3.ServiceContainer
import java.io.File
import app.util2.AppContextUtils

internal object PluginPaths {

    // Application context, resolved from the service container on first use.
    val appContext: Context by lazy {
        ServiceContainer.instance.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }

    val serviceUuid: ParcelUuid = ParcelUuid.fromString("0000ffff-0000-1000-8000-00805f9b34fb")
    val discoveryUuid: ParcelUuid = ParcelUuid.fromString("00001111-0000-0000-0000-000000000000")

    val splitApkDir: String = "${
        appContext.getDir("oms", Context.MODE_PRIVATE).absolutePath
    }${File.separator}splitApk"

    /**
     * Android prefixes getDir names with "app_", so this becomes <data
     * dir>/app_oms/splitApk/HeythingsDiscoveryPlugin.
     */
    val heythingsPluginDir: String = "${splitApkDir}${File.separator}HeythingsDiscoveryPlugin"

    val pluginsDir: String = "${
        AppContextUtils.getDeviceProtectedContext(appContext).filesDir.absolutePath
    }${File.separator}plugins"

    val sauResourceDir: String = "${Environment.getDataDirectory().absolutePath}/acme/common/sau_res/res"

    val heythingsApkPath: String = "${pluginsDir}${File.separator}sys_oaf_plugin_discovery_heythings.apk"

}
