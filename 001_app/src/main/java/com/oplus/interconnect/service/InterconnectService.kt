/*
 * Runs a bound service whose binder authenticates each calling process and routes its request to a
 * dispatcher chosen by the bundle's scope. Every stub from onBind shares one
 * InterconnectServiceRequestDispatchers, which onCreate starts and onDestroy releases. Sync
 * requests return the dispatcher's bytes. Async requests return an empty array and deliver results
 * later through the caller's callback binder. A death recipient per calling pid tells the
 * dispatchers when that caller dies.
 */
package com.oplus.interconnect.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.DeadObjectException
import android.os.IBinder
import app.auth.OcsAuthManager
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.share.sdk.InternalSealedResult
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.dispatch.ServiceBridgeApi
import logging.logDebug
import logging.logError
import logging.logInfo
import logging.logVerbose
import logging2.LogLevel2
import app.codec.lazyInit
import java.util.concurrent.ConcurrentHashMap

private const val TAG = "InterconnectService"

class InterconnectService : Service() {

    private val dispatchers = InterconnectServiceRequestDispatchers()

    override fun onBind(intent: Intent?): IBinder {
        logVerbose(TAG, "onBind")
        // A new stub is built on each onBind call, so its death-recipient map is its own while the
        // dispatchers are shared.
        return ShareOuterIpcInterfaces(dispatchers).asBinder()
    }

    override fun onCreate() {
        super.onCreate()
        logInfo(TAG, "onCreate")
        dispatchers.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        logInfo(TAG, "onDestroy")
        dispatchers.release()
    }

    class ShareOuterIpcInterfaces(private val dispatchers: InterconnectServiceRequestDispatchers) :
        IInterConnIpcInterface.Stub() {
        /**
         * Keyed by calling pid as a string, with at most one binder and recipient per pid, so
         * onBinderDeath can unlink and remove it.
         */
        private val deathRecipientMap = ConcurrentHashMap<String, BinderDeathCallback>()

        /**
         * Resolved on the first request; if no OcsAuthManager is registered, that request throws
         * DefinitionException.
         */
        private val ocs by lazyInit {
            ServiceContainer.holder.registry.find(OcsAuthManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + OcsAuthManager::class.java.name)
        }

        /**
         * A failed callback counts as caller death only when the binder is no longer alive and the
         * failure is a DeadObjectException; any other case leaves state untouched.
         */
        fun callBinderDeathRecipientIfNeeded(binder: IBinder, e: Exception, pid: Int) {
            if (binder.isBinderAlive ||
                e !is DeadObjectException
            ) {
                return
            }
            onBinderDeath(pid)
        }

        private fun dispatchRequest(
            dispatcher: ServiceBridgeApi,
            method: String?,
            params: String?,
            data: ByteArray?,
            callback: IInterConnIpcCallback
        ) {
            // Captured on the binder thread, because the result lambda runs later, where
            // Binder.getCallingPid would no longer name the caller.
            val pid = Binder.getCallingPid()
            dispatcher.dispatchAsync(method.orEmpty(), params.orEmpty(), data ?: ByteArray(0)) { m, r ->
                logDebug(TAG, "callback method: $m")
                // The lambda yields what callback.callback reports, or false if delivery threw.
                return@dispatchAsync try {
                    callback.callback(m, r, Bundle())
                } catch (e: Exception) {
                    logError(TAG, "error when callback ipc binder [${callback.asBinder().isBinderAlive}]: $e")
                    callBinderDeathRecipientIfNeeded(callback.asBinder(), e, pid)
                    false
                }
            }
        }

        @Synchronized
        private fun linkToDeathRecipient(pid: Int, binder: IBinder) {
            // Only the first binder seen for a pid gets a recipient; later ones are ignored until
            // onBinderDeath removes the entry.
            val death = deathRecipientMap[pid.toString()]
            if (death != null) return
            logInfo(TAG, "create to linkToDeath, pid: $pid.")
            val deathRecipient = IBinder.DeathRecipient {
                onBinderDeath(pid)
            }
            binder.linkToDeath(deathRecipient, 0 /* flags */)
            deathRecipientMap[pid.toString()] = BinderDeathCallback(binder, deathRecipient)
        }

        @Synchronized
        private fun onBinderDeath(pid: Int) {
            logVerbose(TAG, "death($pid)")
            // Reached from both the death recipient and a DeadObjectException on callback; a
            // repeat call for the same pid still notifies the dispatchers but finds nothing to
            // unlink.
            dispatchers.linkToDeath(pid)
            val callback = deathRecipientMap.remove(pid.toString())
            if (callback != null) {
                callback.binder.unlinkToDeath(callback.deathRecipient, 0)
            }
        }

        override fun request(method: String?, params: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
            val pid = Binder.getCallingPid()
            val uid = Binder.getCallingUid()
            logDebug(TAG, "request, method: $method, params: $params, call pid: $pid, call uid: $uid")
            val processBundle = bundle?.getBundle(KEY_PROCESS_BUNDLE)
            // Falls back to PROTOBUF when the bundle or key is missing, and is used only to
            // serialize the auth failure result.
            val serializationType = processBundle?.getString("serialization_type", SerializationType.PROTOBUF.value)
            // Authentication runs before any argument check, so a rejected caller gets the failure
            // result even for a blank method.
            val code = ocs.authenticate(uid, pid)
            // Any code other than 1001 rejects the call with InternalSealedResult(102).
            if (code != 1001) {
                logVerbose(TAG, "ocs auth failed, code: $code")
                val result = InternalSealedResult(102)
                return result.serialize(serializationType?.toSerializationType() ?: SerializationType.PROTOBUF)
            }
            // A blank method, or a scope with no matching dispatcher, returns an empty array
            // rather than an error.
            if (method.isNullOrBlank()) return byteArrayOf()
            val binder = bundle?.getBinder(KEY_BINDER)
            val callback = IInterConnIpcCallback.Stub.asInterface(binder)
            val scope = bundle?.getString(KEY_SCOPE)
            val isAsync = bundle?.getBoolean(KEY_IS_ASYNC) ?: false
            val dispatchers = dispatchers.getDispatchersWithScope(scope) ?: return byteArrayOf()
            logInfo(TAG, "scope: $scope, isAsync: $isAsync")
            // Death is tracked only for callers that pass a live binder.
            if (binder != null && binder.isBinderAlive) {
                linkToDeathRecipient(pid, binder)
            }
            // In both modes, a present data_bundle selects the Bundle variant of the dispatch
            // call.
            return if (isAsync) {
                if (processBundle == null) {
                    dispatchRequest(dispatchers, method, params, data, callback)
                } else {
                    dispatchRequest(dispatchers, method, params, data, processBundle, callback)
                }
                ServiceContainer.logger.log(LogLevel2.VERBOSE, "PTC.SERVICE.$TAG", "request end -- -- ---")
                byteArrayOf()
            } else {
                if (processBundle == null) {
                    dispatchers.dispatchSync(method, params.orEmpty(), data ?: ByteArray(0))
                } else {
                    dispatchers.dispatchSyncBundle(method, params.orEmpty(), data ?: ByteArray(0), processBundle)
                }
            }
        }

        private fun dispatchRequest(
            dispatcher: ServiceBridgeApi,
            method: String?,
            params: String?,
            data: ByteArray?,
            bundle: Bundle,
            callback: IInterConnIpcCallback
        ) {
            // Same pid capture and failure handling as the other overload; the bundle passes to
            // dispatchAsyncBundle unchanged.
            val pid = Binder.getCallingPid()
            dispatcher.dispatchAsyncBundle(method.orEmpty(), params.orEmpty(), data ?: ByteArray(0), bundle) { m, r ->
                logDebug(TAG, "callback method: $m")
                return@dispatchAsyncBundle try {
                    callback.callback(m, r, Bundle())
                } catch (e: Exception) {
                    logError(TAG, "error when callback ipc binder [${callback.asBinder().isBinderAlive}]: $e")
                    callBinderDeathRecipientIfNeeded(callback.asBinder(), e, pid)
                    false
                }
            }
        }
    }
}

private const val KEY_SCOPE = "scope"
private const val KEY_BINDER = "call_process_binder"
private const val KEY_IS_ASYNC = "is-async"
private const val KEY_PROCESS_BUNDLE = "data_bundle"
