/*
 * Runs a bound Android service that starts the components held in a ComponentRegistry, installs
 * plugins and routes binder requests from clients to those components. onCreate starts every
 * component, registers one Osense event callback and launches plugin setup, and onDestroy undoes
 * each of these steps. Each request is authenticated, then matched to the component whose
 * serviceName equals the bundle's "scope" string, and sent either synchronously or through an
 * async callback. Callers' binders are linked to death once per pid in a map owned by the stub,
 * and when a process dies every component is told that pid.
 */
package com.oplus.peldato.service

import com.oplus.pantaconnect.service.CallbackWithEmptyBundle
import com.oplus.pantaconnect.service.CallbackWithBundle

import com.oplus.pantaconnect.service.BinderDeathCallback

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import app.auth.OcsAuthManager
import com.oplus.osense.eventinfo.EventConfig
import com.oplus.osense.eventinfo.OsenseConfig
import com.oplus.peldato.plugin.PluginManager
import com.oplus.wrapper.os.SystemProperties
import app.common.CommonHelper
import di.definition.DefinitionException
import app.di3.ServiceContainer
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import log2.AppCoreLog
import logging.Logger2
import logging2.LogLevel2
import osense.OsenseEventRegistrar

private const val TAG = "CoreService"

class CoreService : Service() {
    /**
     * One registry is shared by the lifecycle methods and by every binder stub that onBind
     * returns.
     */
    private val pluginRegistry = ComponentRegistry()
    private val osenseListener = OsenseEventRegistrar()

    /**
     * Used only for plugin setup. It is cancelled in onDestroy, apart from registry.scope, which
     * runs the component start and shutdown coroutines.
     */
    private val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    /**
     * Returns the IPC interface through which clients call on to the service.
     */
    override fun onBind(intent: Intent): IBinder {
        AppCoreLog.logInfoTagged(TAG, "onBind CoreService.")
        // Every bind creates a new stub, so each stub has its own death-recipient map while all
        // stubs share the same registry.
        return OuterIpcInterfaces(pluginRegistry).asBinder()
    }

    override fun onCreate() {
        super<Service>.onCreate()
        AppCoreLog.logInfoTagged(TAG, "onCreate CoreService.")
        Logger2.info("Config", "******************************************************************")
        Logger2.info("Config", "PeldaTo Framework version: 16.11.60")
        Logger2.info("Config", "PeldaTo Framework commit id: bde2497")
        Logger2.info("Config", "PeldaTo Framework build time: dev-build-cache-friendly")
        Logger2.info("Config", "******************************************************************")

        val registry = pluginRegistry
        val jobs = ArrayList<Job>()
        // Each component starts in its own coroutine. The join runs in another coroutine, so
        // onCreate never waits for the starts; once all have ended it posts the boot-complete event.
        for (component in registry.components) {
            // Each awaitReady call suspends inside registry.scope, not in this service's own
            // scope.
            jobs.add(registry.scope.launch { component.awaitReady() })
        }
        registry.scope.launch { com.oplus.pantaconnect.service.StartDispatchersCoroutine.run(jobs) }

        // register the Osense event callback
        val registrar = osenseListener
        val bundle = Bundle()
        val extraBundle = Bundle()
        bundle.putBoolean("firstNotifyFlag", true)
        extraBundle.putBoolean("firstNotifyFlag", true)
        val configs = HashSet<OsenseConfig>()
        // Only one OsenseConfig is registered, and it carries the bundle with firstNotifyFlag set
        // to true.
        configs.add(OsenseConfig(103, bundle))
        val config = EventConfig()
        config.setOsenseConfigSet(configs)
        // A RemoteException from registration is logged and swallowed, so onCreate still goes on
        // to launch plugin setup.
        try {
            AppCoreLog.logDebugTagged(
                "OsenseEventListener",
                "registerEventCallback ret: " + registrar.client.registerEventCallback(registrar.eventCallback, config)
            )
        } catch (e: RemoteException) {
            AppCoreLog.logDebugTagged("OsenseEventListener", "registerEventCallback exception:$e")
        }

        // initialize plugins
        scope.launch {
            initializePlugins()
        }

        AppCoreLog.logInfoTagged(TAG, "name is " + SystemProperties.get("ro.boot.chipid"))
    }

    override fun onDestroy() {
        super<Service>.onDestroy()
        AppCoreLog.logInfoTagged(TAG, "onDestroy.")
        // Cancelling first stops any plugin setup that has not finished. Component shutdowns are
        // launched on registry.scope without waiting for them, so onDestroy returns before they
        // end.
        scope.cancel()

        val registry = pluginRegistry
        for (component in registry.components) {
            registry.scope.launch { component.shutdown() }
        }

        // unregister the Osense event callback
        val registrar = osenseListener
        try {
            AppCoreLog.logDebugTagged(
                "OsenseEventListener",
                "unregisterEventCallback ret: " + registrar.client.unregisterEventCallback(registrar.eventCallback)
            )
        } catch (e: RemoteException) {
            AppCoreLog.logDebugTagged("OsenseEventListener", "unregisterEventCallback exception: $e")
        }
    }

    /**
     * Print the Service's state into the given stream.
     *
     * @param fd The raw file descriptor that the dump is being sent to.
     * @param writer The PrintWriter to which you should dump your state.
     * @param args additional arguments to the dump request.
     */
    override fun dump(fd: FileDescriptor?, writer: PrintWriter?, args: Array<out String?>?) {
        // EMPTY
    }

    private suspend fun initializePlugins() {
        // The lookup runs on first use, at copyPluginFileFromResource. If there is no definition,
        // a DefinitionException is thrown inside the coroutine launched from onCreate.
        val plugins by lazy {
            ServiceContainer.container.definitions.find(PluginManager::class.java) as PluginManager?
                ?: throw DefinitionException("can not resolve class: " + PluginManager::class.java.name)
        }
        // Copying runs before the names are read and plugins are installed.
        plugins.copyPluginFileFromResource()

        plugins.getAllPluginNamesFromJson()
            .onSuccess {
                // A failed fetch is ignored, and a null or empty name list only logs, so
                // installPlugin is never called with an empty list.
                if (!it.isNullOrEmpty()) {
                    plugins.installPlugin(it)
                } else {
                    AppCoreLog.logDebugTagged(TAG, "No plugin was configured in the host")
                }
            }

        // When delegate is null, the elvis branch logs a warning instead of calling the method.
        plugins.delegate?.setAccessorySupportAdvancedScan()
            ?: Logger2.warn("PluginManager", "setAccessorySupportAdvancedScan failed, delegate is null.")
    }

    class OuterIpcInterfaces(
        private val registry: ComponentRegistry
    ) : IOuterIpcInterface.Stub() {
        private val deathRecipients = ConcurrentHashMap<String, BinderDeathCallback>()

        /**
         * Resolved on the first request. A missing definition throws inside the try block of
         * request, so the caller gets an empty array.
         */
        private val authChecker = lazy {
            ServiceContainer.container.definitions.find(OcsAuthManager::class.java) as OcsAuthManager?
                ?: throw DefinitionException("can not resolve class: " + OcsAuthManager::class.java.name)
        }

        override fun request(
            method: String?,
            params: String?,
            data: ByteArray?,
            bundle: Bundle?
        ): ByteArray {
            try {
                // These values are logged and used for auth and death linking. Later the callbacks
                // read Binder.getCallingPid() again on the same binder thread.
                val callPid = Binder.getCallingPid()
                val callUid = Binder.getCallingUid()
                AppCoreLog.logVerboseTagged(
                    TAG,
                    "request, method: $method, params: $params, call pid: $callPid, call uid: $callUid"
                )

                val authRes = authChecker.value.authenticate(callUid, callPid)
                // Any result other than 1001 rejects the call, and nothing is dispatched.
                if (authRes != 1001) {
                    AppCoreLog.logInfoTagged(TAG, "ocs auth failed, code: $authRes")
                    return ByteArray(0)
                }

                if (method.isNullOrBlank()) {
                    return ByteArray(0)
                }

                // If the bundle or the binder is missing, asInterface gets null and returns null,
                // so the callback passed on may be null.
                val binder = bundle?.getBinder("call_process_binder")
                val callback = IOuterIpcCallback.Stub.asInterface(binder)

                val scope = bundle?.getString("scope")
                // Without a bundle, the call is treated as synchronous with no bundle response.
                val isAsync = bundle?.getBoolean("is-async") ?: false
                val isBundleType = bundle?.getBoolean("bundle_response") ?: false

                // A null scope matches only a component whose serviceName is null. With no match,
                // the caller gets an empty array.
                val requesterRef = registry.components.firstOrNull { it.serviceName == scope }

                if (requesterRef == null) {
                    return ByteArray(0)
                }

                val bundleData = bundle?.getBundle("data_bundle")
                AppCoreLog.logVerboseTagged(
                    TAG,
                    "request isAsync: $isAsync, binder: ${binder?.isBinderAlive}"
                )

                // Only a live binder is linked. registerDeathRecipient itself skips any pid that
                // is already in the map.
                if (binder != null && binder.isBinderAlive) {
                    registerDeathRecipient(callPid, binder)
                }

                // This is the only path that returns a component's result. Async paths always end
                // with an empty array.
                if (!isAsync) {
                    return requesterRef.dispatchSync(
                        method,
                        params.orEmpty(),
                        data ?: ByteArray(0)
                    )
                }

                // Example: with is-async true, no data_bundle and bundle_response false, there is
                // exactly one dispatchAsync call with CallbackWithEmptyBundle. When data_bundle is
                // present, dispatchBundle is called instead.
                if (bundleData == null) {
                    requesterRef.dispatchAsync(
                        method,
                        params.orEmpty(),
                        data ?: ByteArray(0),
                        CallbackWithEmptyBundle(callback, this, Binder.getCallingPid())
                    )
                } else {
                    requesterRef.dispatchBundle(
                        method,
                        params.orEmpty(),
                        data ?: ByteArray(0),
                        bundleData,
                        CallbackWithBundle(callback, this, Binder.getCallingPid())
                    )
                }

                // When bundle_response is true, dispatchBundle is also called after the branch
                // above, and Bundle.EMPTY stands in for a missing data_bundle.
                if (isBundleType) {
                    requesterRef.dispatchBundle(
                        method,
                        params.orEmpty(),
                        data ?: ByteArray(0),
                        bundleData ?: Bundle.EMPTY,
                        CallbackWithBundle(callback, this, Binder.getCallingPid())
                    )
                }
            } catch (e: Exception) {
                // Every exception, including a failed auth lookup or a RemoteException from
                // linking, is logged here, and the method still reaches the end log and returns an
                // empty array.
                AppCoreLog.logErrorWithException(TAG, "request ipc error", e)
            }

            // the tag is derived from the framework logger with the "PTC.APPCORE." prefix
            val builder = StringBuilder("PTC.APPCORE.")
            val framework = ServiceContainer
            val tag = builder.append(framework.logger.tag).toString()
            framework.logger.log(LogLevel2.VERBOSE, tag, "request end -- -- ---")
            return ByteArray(0)
        }

        @Synchronized
        @Throws(RemoteException::class)
        fun registerDeathRecipient(pid: Int, binder: IBinder) {
            // Keyed by the pid as a string, so a second binder from the same pid is not linked
            // while the first entry remains.
            if (deathRecipients[pid.toString()] == null) {
                AppCoreLog.logDebugTagged(TAG, "create to linkToDeath, pid: $pid.")
                val recipient = DeathRecipientHandler(this, pid)
                // linkToDeath throws a RemoteException if the binder has already died. In that
                // case the map is not updated and the exception reaches the catch in request.
                binder.linkToDeath(recipient, 0)
                deathRecipients[pid.toString()] = BinderDeathCallback(
                    binder,
                    recipient
                )
            }
        }

        /**
         * Synchronized together with registerDeathRecipient, so linking and removing for the same
         * pid cannot interleave on one stub.
         */
        @Synchronized
        fun onProcessDeath(pid: Int) {
            AppCoreLog.logInfoTagged(TAG, "death($pid)")
            registry.components.forEach {
                // Every component gets the dead pid before the map entry is removed.
                it.setStatus(pid)
            }

            val binder = deathRecipients.remove(pid.toString())
            if (binder != null) {
                // Unlinking and removing the entry lets a later caller with the same pid be linked
                // again.
                binder.binder.unlinkToDeath(binder.deathRecipient, 0)
            }
        }
    }
}
