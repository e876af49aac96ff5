/*
 * Bridges an OkHttp GET callback to a suspended coroutine: each outcome resumes the supplied
 * continuation with a Result holding either the whole response body as bytes or a
 * MissingCryptoDelegateException, and onResponse then closes the response.
 */
package net.jalvovia

import app.di3.ServiceContainer
import kotlinx.coroutines.CancellableContinuation
import logging2.LogLevel2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import account3.MissingCryptoDelegateException
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.coroutines.resume

class GetCallback(private val continuation: CancellableContinuation<Result<ByteArray>>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Transport errors are not rethrown; the caller only sees a failed Result whose message
        // drops the IOException detail.
        continuation.resume(Result.failure(MissingCryptoDelegateException("requestGet failed, IOException")))
    }

    override fun onResponse(call: Call, response: Response) {
        val resBody = response.body
        val isInputStreamEnable = resBody?.byteStream()
        var inputResponse = false
        // A missing body or stream skips reading and falls through to the failure branch below.
        if (resBody != null && isInputStreamEnable != null) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte body takes three reads
            // of 1024, 1024 and 452.
            val buffer = ByteArray(1024)
            try {
                var len = isInputStreamEnable.read(buffer)
                while (len != -1) {
                    byteArrayOutputStream.write(buffer, 0, len)
                    len = isInputStreamEnable.read(buffer)
                }
                val byteArray = byteArrayOutputStream.toByteArray()
                continuation.resume(Result.success(byteArray))
                inputResponse = true
            } catch (e: IOException) {
                ServiceContainer.logger.log(LogLevel2.ERROR, TAG, "requestGet read response failed,  err=$e")
            }
        }
        if (!inputResponse) {
            continuation.resume(Result.failure(MissingCryptoDelegateException("requestGet failed, response is null.")))
        }
        try {
            response.close()
        } catch (e: IOException) {
            ServiceContainer.logger.log(LogLevel2.ERROR, TAG, "requestGet close response failed,  err=$e")
        }
    }
}
