/*
 * Owns the one binding to the plugin service. initPlugin queues PluginInitCallback wrappers and
 * binds. The ServiceConnection then stores the IAdvancedPlugin proxy, registers lifecycle and
 * Bluetooth-state listeners, and fires onInited once per queued wrapper. Both listeners share one
 * release action: it unloads and unbinds the plugin, kills its process and clears the scan
 * filters. A disconnect drops the proxy and the listeners and rebinds while Bluetooth is on. Scan
 * starts bind first when needed, while stops do nothing without a live binder.
 */
package com.oplus.peldato.pluginmgr.v2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.PowerManager
import app.di3.ServiceContainer
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.plugin.PluginResourceUtils
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import kotlinx.coroutines.runBlocking
import eventbinding.CallbackBinding
import eventbinding.CallbackBindingAction
import eventbinding.ThreeEventRegistration
import install.FilterManager
import java.io.File
import peldato.config.DeviceTargetHolder
import peldato.config.SystemSettingsReader
import plugin.PrefixedLogger
import sysevent.SysEventTopic

class PluginV2Manager {

    companion object {
        /**
         * A process-wide instance, created on first access under a lock.
         */
        val instance: Lazy<PluginV2Manager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PluginV2Manager() }
    }

    /**
     * Null until onServiceConnected, and cleared by a disconnect or by releasePlugin. A non-null
     * value can still hold a dead binder, so callers also check isPluginConnected.
     */
    var plugin: IAdvancedPlugin? = null
    /**
     * Resolved from the service container on first use and throws DefinitionException when
     * unregistered. The three lazies below behave the same way.
     */
    val context: Lazy<Context> = lazy {
        ServiceContainer.instance.container.registry.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    val extensionDiscoveryLazy: Lazy<ExtensionDiscovery> = lazy {
        ServiceContainer.instance.container.registry.resolve(ExtensionDiscovery::class.java) ?: throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
    }

    val settingsReaderLazy: Lazy<SystemSettingsReader> = lazy {
        ServiceContainer.instance.container.registry.resolve(SystemSettingsReader::class.java) ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }

    val deviceTargetHolderLazy: Lazy<DeviceTargetHolder> = lazy {
        ServiceContainer.instance.container.registry.resolve(DeviceTargetHolder::class.java) ?: throw DefinitionException("can not resolve class: ${DeviceTargetHolder::class.java.name}")
    }

    val trackLogger = PrefixedLogger("pluginV2Track", "HeythingsPluginManager")

    /** Whether the screen is interactive; heavy scan filters are collected only then. */
    val powerStateHelper: Lazy<PowerManager> = lazy { context.value.getSystemService(PowerManager::class.java) }

    /** Run once when the bound plugin is released, then dropped. */
    private var releaseListener: (() -> Unit)? = null

    /**
     * Replaces any earlier listener. It fires only from releasePlugin, and only when a live
     * connection was released.
     */
    fun setReleaseListener(listener: () -> Unit) {
        releaseListener = listener
    }

    /**
     * Init callbacks waiting for, or already given, onInited. Wrappers compare by flag and
     * callback, so the same pending callback is stored once.
     */
    val callbacks = HashSet<IAdvancedPluginCallbackWrapper>()

    /**
     * Registered on connect and unregistered on disconnect. Only its second action does anything:
     * it runs the shared release.
     */
    val lifecycle: ThreeEventRegistration

    /**
     * A Bluetooth-state binding that runs the same release. Its registered flag keeps register and
     * unregister to one each per connect and disconnect.
     */
    val batteryServiceConnection: CallbackBinding

    init {
        // Shared by both registrations: release the plugin and kill its process
        val releaseOnStop = {
            trackLogger.warn("screen is off or bluetooth is off")
            val pid = try {
                // The pid is read before releasePlugin clears plugin. A dead binder or a remote
                // error gives 0, so nothing is killed.
                if (isPluginConnected()) plugin?.pid else 0
            } catch (e: java.lang.Exception) {
                trackLogger.error("killProcess heythings get exception is - $e", null)
                0
            }
            releasePlugin()
            try {
                // A null or 0 pid means no known process, so killProcess is skipped.
                if ((pid ?: 0) != 0) android.os.Process.killProcess(pid ?: 0)
            } catch (e: java.lang.Exception) {
                trackLogger.error("killProcess heythings get exception is - $e", null)
            }
            FilterManager.instance.value.scanFilterSpecs.clear()
        }
        lifecycle = ThreeEventRegistration({}, releaseOnStop, {})
        batteryServiceConnection = CallbackBinding(releaseOnStop)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The proxy is stored before the listeners and callbacks below run, because onInited
            // calls into it through plugin.
            plugin = IAdvancedPlugin.Stub.asInterface(service)
            trackLogger.warn("bind success")
            lifecycle.registerAll()
            // compareAndSet stops a repeated connect from registering the Bluetooth listener
            // twice.
            if (batteryServiceConnection.registered.compareAndSet(false, true)) {
                batteryServiceConnection.eventBus.value.register(SysEventTopic.BluetoothState, CallbackBindingAction(batteryServiceConnection))
            }
            //给已注册的实例派发onInitd事件
            synchronized(callbacks) {
                // This runs while holding the callbacks lock. Only wrappers not yet notified get
                // onInited, so a rebind after a disconnect does not fire them again.
                if (callbacks.isNotEmpty()) {
                    callbacks.forEach {
                        if (!it.isConnect) {
                            it.isConnect = true
                            it.callback.onInited()
                        }
                    }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            trackLogger.error("service disconnected for other questions", null)
            // The dead proxy and both listeners are dropped, so the shared release no longer fires
            // for this connection.
            plugin = null
            lifecycle.unregisterAll()
            if (batteryServiceConnection.registered.compareAndSet(true, false)) {
                batteryServiceConnection.eventBus.value.unregister(SysEventTopic.BluetoothState)
            }
            try {
                // runBlocking holds the thread delivering this callback until the Bluetooth check
                // returns. A null useCase skips the rebind.
                val serviceInfo = extensionDiscoveryLazy.value.useCase
                // Rebind only while Bluetooth is on. The same connection is reused,
                // so a reconnect runs onServiceConnected again.
                if (serviceInfo != null && runBlocking { serviceInfo.isBluetoothEnabled() }) {
                    val serviceIntent =Intent("com.heytap.accessory.plugin.v2.service.action.HEY_THINGS").apply {
                        setPackage(context.value.packageName)
                    }
                    context.value.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
                }
            } catch (e: Exception) {
                // Failures while resolving, checking Bluetooth or rebinding are only logged, and
                // no retry follows.
                trackLogger.error("uninstall exception is ${e.message}", null)
            }
        }
    }

    fun isPluginFileExists(): Boolean {
        // Uses the fixed path when findPluginApk returns null. Existence is checked once for the
        // log and again for the result.
        val file = File(PluginResourceUtils.findPluginApk()?:PluginPaths.heythingsApkPath)
        trackLogger.warn("file is exists ${file.exists()}")
        return file.exists()
    }

    fun initPlugin(callback: PluginInitCallback) {

        // A live binder means the plugin is already up, so the callback fires at once and is never
        // stored.
        if (plugin?.asBinder()?.isBinderAlive == true) {
            callback.onInited()
            return
        }
        // The wrapper is queued before binding so that onServiceConnected can find it.
        synchronized(callbacks) {
            callbacks.add(IAdvancedPluginCallbackWrapper(callback = callback))
        }

        val serviceIntent =Intent("com.heytap.accessory.plugin.v2.service.action.HEY_THINGS").apply {
            setPackage(context.value.packageName)
        }
        val bindSuccess = context.value.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        // The wrapper stays queued after a failed bind, so a later successful bind still delivers
        // onInited to it.
        if (!bindSuccess) {
            trackLogger.error("bind service failed", null)
            callback.onReleased()
        }
    }

    fun isPluginConnected(): Boolean {
        // True only for a non-null proxy whose remote side is still alive.
        return plugin?.asBinder()?.isBinderAlive == true
    }

    /** The bound plugin and the log, under the names AdvancedProcessor reads them by. */
    val advancedPlugin: IAdvancedPlugin? get() = plugin
    val logger: PrefixedLogger get() = trackLogger

    /**
     * Starts the plugin's Wi-Fi scan when in the home scene with the screen unlocked and the app
     * not in front; otherwise stops it. An unbound plugin is bound first, and [callback] starts the
     * scans once it is up (a callback still waiting is queued once, so the LAN call that follows
     * does not start them twice).
     */
    fun startPluginWifiScan(inHomeScene: Boolean, screenUnlocked: Boolean, appInFront: Boolean, callback: PluginInitCallback) {
        // Any one condition stops the scan. For example, inHomeScene=true with
        // screenUnlocked=false stops it, as does appInFront=true.
        if (!inHomeScene || !screenUnlocked || appInFront) {
            stopPluginWifiScan()
        } else {
            startScan("startPluginWifiScan", callback) { it.startWifiScan() }
        }
    }

    /** As [startPluginWifiScan], for the LAN scan, which does not wait for the screen unlock. */
    fun startPluginLanScan(inHomeScene: Boolean, appInFront: Boolean, callback: PluginInitCallback) {
        if (!inHomeScene || appInFront) {
            stopPluginLanScan()
        } else {
            startScan("startPluginLanScan", callback) { it.startLanScan() }
        }
    }

    fun stopPluginWifiScan() = stopScan("stopPluginWifiScan") { it.stopWifiScan() }

    fun stopPluginLanScan() = stopScan("stopPluginLanScan") { it.stopLanScan() }

    private fun startScan(name: String, callback: PluginInitCallback, start: (IAdvancedPlugin) -> Unit) {
        val bound = plugin
        // A null or dead plugin is bound instead of scanned. The scan then comes from
        // callback.onInited, not from this call.
        if (bound == null || !isPluginConnected()) {
            initPlugin(callback)
            return
        }
        trackLogger.warn(name)
        try {
            // Remote errors from the scan call are logged and not rethrown to the caller.
            start(bound)
        } catch (e: Exception) {
            trackLogger.error("$name exception: ${e.message}", null)
        }
    }

    /** Nothing to stop while no plugin is connected. */
    private fun stopScan(name: String, stop: (IAdvancedPlugin) -> Unit) {
        val bound = plugin ?: return
        if (!isPluginConnected()) return
        trackLogger.warn(name)
        try {
            stop(bound)
        } catch (e: Exception) {
            trackLogger.error("$name exception: ${e.message}", null)
        }
    }

    fun registerCallback(stub: IAdvancedCallback.Stub){
        try {
            // Does nothing when no plugin is set. A remote failure is only logged.
            plugin?.registerPluginCallback(stub)
        } catch (e: Exception){
            trackLogger.error("registerPluginCallback exception: ${e.message}", null)
        }
    }

    fun releasePlugin() {
        // Only a live connection is released. Otherwise plugin, callbacks and the listener are
        // left as they are.
        if (isPluginConnected()) {
            try {
                // onUnload is sent while the binder is still bound, before unbinding.
                plugin?.onUnload()
            } catch (e: Exception) {
                trackLogger.error("releasePlugin exception: ${e.message}", null)
            }

            try {
                // unbindService does not trigger onServiceDisconnected, so plugin and callbacks
                // are reset here directly.
                context.value.unbindService(serviceConnection)
            } catch (e: Exception) {
                trackLogger.error("release heythings exception is - ${e.message}", null)
            }

            plugin = null
            synchronized(callbacks) {
                // Clearing the wrappers means a later initPlugin starts a fresh wait list.
                callbacks.clear()
            }
            // The listener fires once and is then dropped, so each registration sees at most one
            // release.
            releaseListener?.invoke()
            releaseListener = null
        }
    }

    /**
     * onInited fires on a live connection, either at once or after binding. onReleased fires from
     * here only when bindService returns false.
     */
    interface PluginInitCallback {

        fun onInited()

        fun onReleased()
    }

    /**
     * isConnect records whether onInited has already been delivered for this callback.
     */
    data class IAdvancedPluginCallbackWrapper(
        var isConnect: Boolean = false,
        val callback: PluginInitCallback
    )
}
