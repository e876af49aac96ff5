/*
 * Routes each request to every handler whose method equals the requested method name, in three
 * forms: async with a byte-array callback, sync returning bytes, and async with a Bundle callback.
 * Async work runs on one shared scope backed by Dispatchers.Default, with one coroutine per
 * matching handler. Several handlers can therefore answer the same callback concurrently and in no
 * fixed order. When nothing matches, the async forms still launch a reply path, while the sync
 * form returns an empty array.
 */
package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.service.CallbackWithBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

abstract class BaseRequestDispatcher : ServiceBridge {
    /**
     * This scope is shared by all async dispatches. The try/catch blocks in dispatchAsync keep
     * handler exceptions from escaping a launched coroutine into it.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    final override fun dispatchAsync(
        methodName: String,
        name: String,
        data: ByteArray,
        callback: (String, ByteArray) -> Boolean
    ) {
        logger.debug("dispatch request async with method($methodName)")
        handlers.filter {
            it.method == methodName
        }.apply {
            if (isNotEmpty()) {
                asSequence().forEach {
                    scope.launch {
                        try {
                            // Stream handlers drive the callback themselves; other handlers, and
                            // stream handlers with no stream form of their own, reply once with
                            // their result.
                            if (it is StreamRequestHandler && it.hasOwn(STREAM_REQUEST)) {
                                it.handleStreamRequest(name, data, callback)
                            } else {
                                val response = it.handleRequest(name, data)
                                // The reply is tagged with methodName, not name.
                                callback.invoke(methodName, response)
                            }
                        } catch (ex: Exception) {
                            // Logs the failure with no throwable, then tries to send an ERROR
                            // result. The send is wrapped in runCatching because the callback
                            // itself may be what threw.
                            logger.error(
                                "something error when process method: $methodName, error: ${ex.message}",
                                null
                            )
                            runCatching {
                                callback.invoke(
                                    methodName, SealedResult.newBuilder()
                                        .setResultCode(ResultCode.ERROR).build().toByteArray()
                                )
                            }
                        }
                    }
                }
            } else {
                // With no matching handler, a single ERROR result is still sent from the scope, so
                // the caller gets an answer.
                scope.launch {
                    try {
                        logger.warn("method $methodName is not support")
                        callback.invoke(
                            methodName, SealedResult.newBuilder()
                                .setResultCode(ResultCode.ERROR).build().toByteArray()
                        )
                    } catch (ex: Exception) {
                        logger.error(
                            "something error when response for not support method: $methodName, error: ${ex.message}",
                            null
                        )
                    }
                }
            }
        }
    }

    final override fun dispatchSync(methodName: String, name: String, data: ByteArray): ByteArray {
        logger.debug("dispatch request with method($methodName)")
        // An empty array is returned when no handler matches. With several matches each runs in
        // turn and only the last result survives; for example, handlers A then B yield B's bytes.
        var response = ByteArray(0)
        handlers.filter {
            it.method == methodName
        }.asSequence().forEach {
            // Exceptions other than InterruptedException propagate out of dispatchSync to its
            // caller.
            try {
                // Blocks the calling thread; an interrupt skips this handler, keeps the earlier
                // response and stays set on the thread.
                runBlocking { response = it.handleRequest(name, data) }
            } catch (exception: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        return response
    }

    final override fun dispatchBundle(
        methodName: String,
        name: String,
        data: ByteArray,
        extra: Bundle,
        callback: CallbackWithBundle
    ) {
        logger.debug("dispatch stream request async, method($methodName)")
        handlers.filter {
            it.method == methodName
        }.apply {
            if (isNotEmpty()) {
                asSequence().forEach {
                    scope.launch {
                        // Each matching handler gets its own coroutine, and replying is done
                        // inside bundleRequestContinuation, which receives this dispatcher.
                        bundleRequestContinuation(
                            it,
                            name,
                            data,
                            extra,
                            callback,
                            methodName,
                            this@BaseRequestDispatcher
                        )
                    }
                }
            } else {
                // Mirrors the no-handler branch of dispatchAsync, delegated to
                // bundleNotSupportedContinuation.
                scope.launch {
                    bundleNotSupportedContinuation(this@BaseRequestDispatcher, methodName, callback)
                }
            }
        }
    }

    /**
     * Does nothing here, so status values are dropped unless a subclass overrides this method.
     */
    override fun setStatus(status: Int) {
    }
}
