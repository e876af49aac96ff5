/*
 * Bridges an OkHttp POST callback to a suspended coroutine, reading the body as a string, parsing
 * it with Gson into the caller's class and resuming the continuation with a Result; every path
 * through onResponse ends by closing the response.
 */
package net.jalvovia

import app.di3.ServiceContainer
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CancellableContinuation
import logging.logDebug
import logging2.LogLevel2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import account3.MissingCryptoDelegateException
import java.io.IOException
import kotlin.coroutines.resume

class PostCallback<T>(private val continuation: CancellableContinuation<Result<T>>, private val clazz: Class<T>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        logDebug(TAG, "requestPost fail $e")
        continuation.resume(Result.failure(MissingCryptoDelegateException("requestPost failed, IOException")))
    }

    override fun onResponse(call: Call, response: Response) {
        val resStr = try {
            response.body?.string()
        } catch (e: IOException) {
            logDebug(TAG, "requestPost read body fail $e")
            continuation.resume(Result.failure(MissingCryptoDelegateException("requestPost failed, IOException")))
            // Closed here because the early return skips the close at the end of onResponse.
            response.close()
            return
        }
        logDebug(TAG, "requestPost success $resStr")
        var inputResponse = false
        // A null string means the response had no body.
        if (resStr != null) {
            try {
                val finalResponse = Gson().fromJson(resStr, clazz)
                continuation.resume(Result.success(finalResponse))
            } catch (exception: JsonSyntaxException) {
                continuation.resume(Result.failure(MissingCryptoDelegateException(exception.message ?: "gson format exception")))
            }
            // Set once parsing was attempted, so a syntax error yields its own failure rather than
            // the null-body one below.
            inputResponse = true
        }
        // Reached only when the body was null.
        if (!inputResponse) {
            continuation.resume(Result.failure(MissingCryptoDelegateException("requestPost failed, response is null.")))
        }
        try {
            response.close()
        } catch (e: IOException) {
            ServiceContainer.logger.log(LogLevel2.ERROR, TAG, "requestPost close response failed,  err=$e")
        }
    }
}
