/*
 * Performs HTTP POST, HTTP GET and WebSocket connection on OkHttp, exposing each as a suspend
 * function that returns a Result. Each call first checks connectivity and resumes with a failure
 * at once if offline; otherwise it builds a fresh OkHttpClient with 10-second timeouts and hands
 * the continuation to a callback (PostCallback, GetCallback or CloudWebSocketListener), which
 * resumes it when the request ends.
 */
package net.jalvovia

import account3.MissingCryptoDelegateException
import android.content.Context
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.okhttp.extension.config
import net.jalvovia.SocketCallback as QuavaFenListener
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.logDebug
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Shared log tag, also used by GetCallback and PostCallback.
 */
internal const val TAG = "TapHttpCore"

/**
 * Applied to connect, write and read timeouts of every client built here.
 */
private const val TIMEOUT_MILLISECONDS = 10000L

/**
 * http/ws网络请求区
 */
class TapHttpCore(private val context: Context) : TapHttpDelegate {

    /**
     * Sends body as a JSON request body with every entry of headers added, and decodes the reply
     * into clazz via PostCallback.
     */
    override suspend fun <T> postRequest(url: String, body: String, headers: Map<String, String>, clazz: Class<T>): Result<T> = suspendCancellableCoroutine {
        logDebug(TAG, "requestPost $url")
        if (!isNetworkAvailable(context)) {
            it.resume(Result.failure(MissingCryptoDelegateException("requestPost failed, network unavailable.")))
            // Returning without enqueuing keeps the continuation from being resumed a second time.
            return@suspendCancellableCoroutine
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .build()
        val reqBuilder = Request.Builder().url(url).post(body.toRequestBody(MEDIA_TYPE_JSON))
        headers.forEach { (key, value) -> reqBuilder.addHeader(key, value) }
        client.newCall(reqBuilder.build()).enqueue(PostCallback(it, clazz))
    }

    /**
     * Unlike the other two calls, this client is configured with HeyConfig for region CN before
     * the timeouts, and the body comes back as raw bytes.
     */
    override suspend fun getRequest(url: String): Result<ByteArray> = suspendCancellableCoroutine {
        if (!isNetworkAvailable(context)) {
            it.resume(Result.failure(MissingCryptoDelegateException("requestGet failed, network unavailable.")))
            return@suspendCancellableCoroutine
        }
        val configBuilder = HeyConfig.Builder().setRegionAndVersion("CN", "")
        val client = OkHttpClient.Builder().config(configBuilder.build(context)).connectTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .build()
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).enqueue(GetCallback(it))
    }

    /**
     * Completion depends on CloudWebSocketListener, which receives both the caller's listener and
     * the continuation; this method itself only resumes on the offline path.
     */
    override suspend fun createWebSocket(url: String, headers: HashMap<String, String>, listener: QuavaFenListener): Result<MessageSender> = suspendCancellableCoroutine {
        // Only header names are logged; values may carry credentials
        logDebug("TapHttpCore-ws-quavafen", "quavafen, createWebSocket, url:$url, headers:${headers.keys}")
        if (!isNetworkAvailable(context)) {
            it.resume(Result.failure(MissingCryptoDelegateException("requestPost failed, network unavailable.")))
            return@suspendCancellableCoroutine
        }
        val reqBuilder = Request.Builder().url(url)
        headers.forEach { (key, value) -> reqBuilder.addHeader(key, value) }
        val request = reqBuilder.build()
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .build()
        client.newWebSocket(request, CloudWebSocketListener(listener, it))
    }

}
