package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.service.CallbackWithBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Every handler whose method matches is invoked, so one request may reach several handlers.
 */
abstract class BaseRequestDispatcher : ServiceBridge {
    /**
     * Async work runs on the Default dispatcher, off the caller's thread.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Returns at once; each matching handler gets its own coroutine, so replies may arrive in any
     * order.
     */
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
                            // Stream handlers drive the callback themselves; other handlers reply
                            // once with their result.
                            if (it is StreamRequestHandler) {
                                it.handleStreamRequest(name, data, callback)
                            } else {
                                val response = it.handleRequest(name, data)
                                callback.invoke(methodName, response)
                            }
                        } catch (ex: Exception) {
                            logger.error(
                                "something error when process method: $methodName, error: ${ex.message}",
                                null
                            )
                        }
                    }
                }
            } else {
                // With no handler, the caller still gets exactly one ERROR reply.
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
        // Starts as an empty array, so with no matching handler the caller gets zero bytes, not
        // null.
        var response = ByteArray(0)
        handlers.filter {
            it.method == methodName
        }.asSequence().forEach {
            try {
                // Blocks the calling thread; an interrupt skips this handler and keeps the earlier
                // response.
                runBlocking { response = it.handleRequest(name, data) }
            } catch (exception: InterruptedException) {
            }
        }
        return response
    }

    private suspend fun bundleRequestContinuation(
        handler: RequestHandler,
        name: String,
        data: ByteArray,
        extra: Bundle,
        callback: CallbackWithBundle,
        methodName: String
    ) {
        // Exceptions are not caught here, so a failing handler sends no callback.
        // The handler may put its reply extras into the request bundle, which goes back with the data.
        // A stream handler is also handed the callback, for the replies it sends with a bundle each.
        if (handler is StreamRequestHandler) handler.handleBundleStream(data, callback)
        val result = handler.handleRequestWithBundle(name, data, extra)
        callback(methodName, result, extra)
    }

    private suspend fun bundleNotSupportedContinuation(
        methodName: String,
        callback: CallbackWithBundle
    ) {
        logger.warn("method $methodName is not support")
        callback(
            methodName, SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                .build().toByteArray(), Bundle()
        )
    }

    /**
     * Same fan-out as dispatchAsync, but each handler also gets the extra Bundle and replies with
     * data plus Bundle.
     */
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
                        bundleRequestContinuation(
                            it,
                            name,
                            data,
                            extra,
                            callback,
                            methodName
                        )
                    }
                }
            } else {
                scope.launch {
                    bundleNotSupportedContinuation(methodName, callback)
                }
            }
        }
    }

    override fun setStatus(status: Int) {
    }
}
