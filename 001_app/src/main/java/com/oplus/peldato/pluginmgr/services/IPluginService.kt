/*
 * Base bound service that hosts discovery plugins loaded through PluginManager and lets a client
 * ask, over an AIDL binder, whether a plugin should parse a scan result or a bundle. Subclasses
 * supply that answer, and the binder turns any throwable into false. On creation the service
 * registers three release actions with ThreeEventRegistration and a process-kill action on the
 * ReleaseTrigger topic. On destruction it unloads all plugins and removes both registrations.
 */
package com.oplus.peldato.pluginmgr.services

import android.app.Service
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Bundle
import android.os.Process
import eventbinding.CallbackBinding
import eventbinding.CallbackBindingAction
import eventbinding.ThreeEventRegistration
import install.PluginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import plugin.PrefixedLogger
import sysevent.SysEventTopic

abstract class IPluginService: Service() {

    private val logger = PrefixedLogger("pluginDefaultTrack", "IPluginService")
    val pluginManager = run {
        lateinit var instance: PluginManager

        instance = PluginManager.instance.value

        instance
    }
    /**
     * Holds the pending kill job started by delayRelease; it is null when no delayed kill is
     * scheduled.
     */
    private var releaseJob: Job? = null
    private val scope = CoroutineScope((Dispatchers.Default))

    /**
     * Kills the current process. It is also bound to ReleaseTrigger, so that event ends the
     * process at once, without the delay.
     */
    private val releaseProcessAction = {
        logger.warn("release plugin process")
        try {
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            logger.error("killProcess isolated get exception is - $e", null)
        }
    }

    /**
     * Clearing the field after cancelling records that no kill is pending.
     */
    private val cancelDelayedRelease = {
        logger.warn("delay job, cancel")
        releaseJob?.cancel()
        releaseJob = null
    }

    // Unloads all plugins and kills this process after 20 minutes unless cancelled first
    private val delayRelease = {
        logger.warn("delayReleasePluginHandler")
        pluginManager.unloadAllPlugins()
        releaseJob = scope.launch {
            logger.warn("delayReleaseProcess")
            delay(1200000L)
            releaseProcessAction()
        }
    }

    /**
     * The no-op, delayed-release and cancel actions are handed over together;
     * ThreeEventRegistration decides which events fire each of them.
     */
    private val delayedReleaseTask = ThreeEventRegistration(NoOpAction, delayRelease, cancelDelayedRelease)
    private val eventRegistrar = CallbackBinding(releaseProcessAction)

    abstract fun shouldParseScanResult(scanResult: ScanResult?, pluginPkg: String?): Boolean


    abstract fun shouldParseBundle(scanResultBundle: Bundle?, pluginPkg: String?): Boolean


    private val serviceBinder = object: IPluginServiceInterface.Stub() {

        // Exceptions from the subclass, including failed plugin loads, are logged and reported as
        // false rather than thrown across the binder.
        override fun shouldParseProtocol(filteredDevice: ScanResult?, pluginPackageName: String?): Boolean {
            return try {
                shouldParseScanResult(filteredDevice, pluginPackageName)
            } catch (e: Throwable) {
                logger.error("exception happend when shouldParseProtocol: $e", null)
                false
            }
        }

        override fun parseProtocol(filteredDevice: ScanResult?, pluginPackageName: String?) {}

        // Unloads the instance already loaded for pkg, if there is one, then loads the package
        // again so that later queries use the fresh load.
        override fun updatePlugin(pkg: String?) {
            with(pluginManager) {
                getDiscoveryPlugin(pkg)?.onUnload()
                loadPlugin(2, pkg, "PluginClass")
            }
        }

        override fun getPid(): Int {
            return Process.myPid()
        }

        override fun shouldParseProtocolWithBundle(scanResultBundle: Bundle?, pluginPkg: String?): Boolean {
            return try {
                shouldParseBundle(scanResultBundle, pluginPkg)
            } catch (t: Throwable) {
                logger.error("exception happend when shouldParseProtocolWithBundle: $t", null)
                false
            }
        }
    }

    final override fun onBind(intent: Intent?) = serviceBinder

    override fun onCreate() {
        super.onCreate()
        delayedReleaseTask.registerAll()
        // The compareAndSet flag limits the ReleaseTrigger subscription to one registration, even
        // if onCreate runs more than once.
        if (eventRegistrar.registered.compareAndSet(false, true)) {
            eventRegistrar.eventBus.value.register(SysEventTopic.ReleaseTrigger, CallbackBindingAction(eventRegistrar))
        }
    }

    final override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    final override fun onDestroy() {
        super.onDestroy()
        pluginManager.unloadAllPlugins()
        delayedReleaseTask.unregisterAll()
        // The flag is cleared only when it was set, so each registration is unregistered once.
        if (eventRegistrar.registered.compareAndSet(true, false)) {
            eventRegistrar.eventBus.value.unregister(SysEventTopic.ReleaseTrigger)
        }
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

}
