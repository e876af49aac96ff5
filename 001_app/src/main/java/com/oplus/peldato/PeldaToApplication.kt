/*
 * Bootstraps each application process. attachBaseContext installs a logger, loads the context
 * module and then the feature modules into ServiceContainer, and in the main process loads the
 * native cpkit library and starts system-state tracking. The plugin initiator comes lazily from
 * the same container and is called in attachBaseContext and again in onCreate; when it is absent,
 * a warning is logged instead. onCreate also registers activity lifecycle callbacks in two UI
 * processes and resets a secure setting in the main process.
 */
package com.oplus.peldato

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.oplus.pantaconnect.CpkitCallback
import com.oplus.peldato.cpkit.SystemStateChangeManager
import com.oplus.peldato.plugin.InitiatorHolder
import app.di2.AndroidLogger
import app.di2.ContextRegistrar
import app.di2.ModuleRegistry
import app.di2.ReleaseUICallBack
import app.di3.ServiceContainer
import di.definition.DefinitionException
import logging.Logger2
import moduledsl.buildModule
import logging.Logger2 as ServiceSmartNetworking
import app.statussync.ShareHandlerRegistry
import app.wifi.WifiExtension
import java.util.Collections

@SuppressLint("NewApi")
class PeldaToApplication : Application() {

    /**
     * Native entry points that can only be called after System.loadLibrary("cpkit") has run, and
     * that happens only in the main process.
     */
    companion object {
        @JvmStatic
        external fun cpCreate(enabled: Boolean, callback: CpkitCallback)

        @JvmStatic
        external fun cpNotifySystemStateChange(changeType:Int,payload:String)
    }

    /**
     * Resolved on first access to value, so it must not be read before the modules are loaded in
     * attachBaseContext; throws DefinitionException if no InitiatorHolder is registered.
     */
    private val pluginLoader = lazy {
        ServiceContainer.registry.instanceRegistry.resolve(InitiatorHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + InitiatorHolder::class.java.name)
    }

    /**
     * Created only when a UI process first registers it in onCreate.
     */
    private val lifecycleCallbacks = lazy { ReleaseUICallBack() }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("PeldaToApplication", "attachBaseContext, ${Application.getProcessName()}")
        ServiceContainer.apply {
            // register module
            val androidLogger = AndroidLogger(this@PeldaToApplication)
            // The logger is installed before any component is loaded.
            androidLogger.tag = "[COMPONENT]"
            logger = androidLogger
            ServiceSmartNetworking.logDebug("[COMPONENT]", "load android context")
            // The context module is loaded in its own call ahead of the feature list, so the
            // application context is registered before those modules.
            registry.loadComponents(Collections.singletonList(buildModule(ContextRegistrar(this@PeldaToApplication))))

            registry.loadComponents(
                listOf(
                    ModuleRegistry.AUTH_MODULE,
                    ModuleRegistry.CONFIG_MODULE,
                    ModuleRegistry.API_MODULE,
                    ModuleRegistry.CHANNEL_MODULE,
                    ModuleRegistry.EVENT_MODULE,
                    ModuleRegistry.PGY_MODULE,
                    ModuleRegistry.GATEWAY_MODULE,
                    ModuleRegistry.TUNNEL_MODULE,
                    ModuleRegistry.PROTOCOL_MODULE,
                    ModuleRegistry.WEBSOCKET_MODULE,
                    ModuleRegistry.MESSAGING_MODULE,
                    ModuleRegistry.DISCOVERY_MODULE,
                    ModuleRegistry.DEVICE_MODULE,
                    ModuleRegistry.PROXY_MODULE,
                    ModuleRegistry.BLUETOOTH_MODULE,
                    ModuleRegistry.NET_MODULE,
                    ModuleRegistry.PLUGIN_MODULE,
                    ModuleRegistry.TASK_MODULE,
                    ModuleRegistry.CONNECTIVITY_MODULE,
                    ModuleRegistry.RECORD_MODULE,
                    ModuleRegistry.CONNECTION_MODULE,
                    ModuleRegistry.MESSAGE_MODULE,
                    ModuleRegistry.NETWORK_MODULE,
                    ModuleRegistry.CORE_MODULE,
                    ModuleRegistry.SERVICE_REGISTRY_MODULE,
                    ModuleRegistry.WIFI_MODULE,
                    ModuleRegistry.SCAN_MODULE,
                    ModuleRegistry.DATA_TRANS_MODULE,
                    ModuleRegistry.SETTINGS_MODULE,
                    ModuleRegistry.PERMISSION_MODULE,
                    ModuleRegistry.ROUTE_MODULE,
                    ModuleRegistry.PLUGIN_HOST_MODULE,
                    ModuleRegistry.SESSION_MODULE,
                    ModuleRegistry.PAIRING_MODULE,
                    ModuleRegistry.CACHE_MODULE,
                    ModuleRegistry.TOKEN_MODULE
                )
            )
        }

        Log.i("PeldaToApplication", "Oms.onAttachBaseContext, ${Application.getProcessName()}")
        // The main process is the one whose name equals the package name; other processes skip the
        // native library and the state tracking.
        if(Application.getProcessName() == packageName){
            System.loadLibrary("cpkit")
            cpCreate(true, CpkitCallback())
            SystemStateChangeManager.getInstance().initialize()
        }

        // initialize runs only if the holder has an initiator; otherwise a warning is logged and
        // start-up continues.
        pluginLoader.value.initiator?.initialize(base) ?: Logger2.warning(
            "OmsInitiator", "omsOnAttachBaseContext failed, delegate is null."
        )
    }

    override fun onCreate() {
        super.onCreate()
        Log.i("PeldaToApplication", "onCreate(bde2497), ${Application.getProcessName()}")
        // The instance is created and not kept.
        ShareHandlerRegistry()
        Log.i("PeldaToApplication", "Oms.onApplicationCreate, ${Application.getProcessName()}")
        pluginLoader.value.initiator?.onApplicationCreate(this) ?: Logger2.warning(
            "OmsInitiator", "omsOnApplicationCreate failed, delegate is null."
        )
        // Only these two UI processes register lifecycleCallbacks, so the lazy instance is never
        // created in any other process.
        if (Application.getProcessName() == "com.heytap.accessory:ui"||Application.getProcessName() == "com.heytap.accessory.settingUI") {
            Log.i("PeldaToApplication", "processName is UI:  ${Application.getProcessName()}")
            registerActivityLifecycleCallbacks(lifecycleCallbacks.value)
        }
        // The setting is written through WifiExtension.context, not through this application
        // instance.
        if (Application.getProcessName() == packageName) {
            // Reset the connect caller in the main process
            Settings.Secure.putString(
                WifiExtension.context.contentResolver, "ptc_connect_caller", ""
            )
        }
    }
}
