/*
 * Exposes the share dispatcher through the ServiceBridgeApi interface. Most calls forward directly
 * to the dispatcher. The two active bundle variants instead filter the dispatcher's handlers by
 * method, run each handler's permission check and fetch results only when permission is granted.
 * The sync path blocks the calling thread. The async path launches coroutines in the dispatcher's
 * scope. Sync paths return an empty byte array rather than null whenever nothing is produced.
 */
package app.share3

import android.os.Bundle
import app.dispatch.PermissionStatus
import app.dispatch.ServiceBridgeApi
import app.dispatch.checkPermission
import app.dispatch.fetchAsync
import app.dispatch.fetchResult
import app.dispatch.logger
import com.oplus.pantaconnect.service.CallbackWithBundle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ShareServiceBridge(dispatcher: ShareRequestDispatcherImpl) : ServiceBridgeApi {
    private val dispatcher: ShareRequestDispatcherImpl? = dispatcher
    private val name: String = dispatcher.name ?: ""

    override val serviceName: String
        get() = name

    override suspend fun awaitReady(): Boolean {
        // Gives false when no dispatcher is held. Otherwise it returns the result of create.
        return dispatcher?.create() ?: return false
    }

    override suspend fun shutdown() {
        dispatcher?.release()
    }

    override fun dispatchAsync(
        method: String,
        requestName: String,
        payload: ByteArray,
        callback: Function2<String, ByteArray, Boolean>
    ) {
        dispatcher?.dispatchAsync(method, requestName, payload, callback)
    }

    /**
     * Gives an empty array when the dispatcher is missing or its sync dispatch returns null.
     */
    override fun dispatchSync(method: String, requestName: String, payload: ByteArray): ByteArray {
        if (dispatcher != null) {
            val resultResult = dispatcher.dispatchSync(method, requestName, payload)
            if (resultResult != null) {
                return resultResult
            }
        }
        return ByteArray(0)
    }

    /**
     * Forwards the pid to linkToDeath, which clears the share agent if that pid owns it.
     */
    override fun setStatus(pid: Int) {
        dispatcher?.linkToDeath(pid)
    }

    override fun dispatchBundle(
        method: String,
        requestName: String,
        payload: ByteArray,
        extras: Bundle,
        callback: CallbackWithBundle
    ) {
    }

    override fun dispatchSyncBundle(
        method: String,
        requestName: String,
        payload: ByteArray,
        extras: Bundle
    ): ByteArray {
        if (dispatcher != null) {
            dispatcher.logger.info("dispatch request with method($method)")
            // The holder lets the runBlocking block write the result. It starts empty, so it stays
            // empty if no handler returns bytes.
            val resultRef: Ref.ObjectRef<ByteArray> = Ref.ObjectRef<ByteArray>()
            resultRef.element = ByteArray(0)

            val matched = dispatcher.handlers.filter {
                it.method == method
            }

            // Handlers run one after another on the calling thread, and a later non-empty result
            // overwrites an earlier one. For example, results [1] and then [] leave [1], while [1]
            // and then [2] leave [2].
            for (it in matched) {
                // An InterruptedException from runBlocking skips only that handler, and the loop
                // moves on. Other exceptions leave the method.
                try {
                    runBlocking {
                        val details = it.checkPermission(it.method, requestName, payload)
                        it.logger.debug("${it.method} permission check: $details")
                        // Unless the "permission" entry equals the Permitted status, this handler
                        // contributes nothing.
                        if (details["permission"] == PermissionStatus.PermissionStatus_Permitted.status) {
                            val value = it.fetchResult(requestName, payload, extras)
                            if (value.isNotEmpty()) {
                                resultRef.element = value
                            }
                        }
                    }
                } catch (ex: InterruptedException) {
                }
            }

            return resultRef.element ?: ByteArray(0)
        }
        return ByteArray(0)
    }

    override fun dispatchAsyncBundle(
        method: String,
        requestName: String,
        payload: ByteArray,
        extras: Bundle,
        callback: Function2<String, ByteArray, Boolean>
    ) {
        dispatcher?.let {
            dispatcher.logger.info("dispatch request async with method($method)")

            // Handlers are matched by method name, so the handler.method passed to each permission
            // check equals the requested method.
            val matched = it.handlers.filter { handler ->
                handler.method == method
            }
            if (matched.isNotEmpty()) {
                matched.forEach { handler ->
                    it.scope.launch {
                        val details = handler.checkPermission(method, requestName, payload)
                        handler.logger.debug("${handler.method} permission check: $details")

                        if (details["permission"] == PermissionStatus.PermissionStatus_Permitted.status) {
                            // The permission details are passed along, and any reply goes through
                            // the callback. A denied handler never calls fetchAsync.
                            handler.fetchAsync(method, requestName, payload, extras, callback, details)
                        }
                    }
                }
            } else {
                // With no matching handler, the caller gets an error text and empty bytes. If the
                // callback returns false, unregister only logs the method.
                it.scope.launch {
                    if (!callback("method($method) is not supported", ByteArray(0))) {
                        it.unregister(method)
                    }
                }
            }
        }
    }
}
