package app.dispatch

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.di3.ServiceContainer
import logging2.LogSink
import app.logging.TaggedLogger
import di.definition.DefinitionException
import java.util.concurrent.ConcurrentHashMap

/** Whether a caller may reach a handler; status is what a permission check's details carry. */
enum class PermissionStatus(val status: Int) {
    PermissionStatus_Permitted(0),
    PermissionStatus_Denied(1)
}

private const val PERMISSION_ACCESSORY_FRAMEWORK = "com.heytap.accessory.permission.ACCESSORY_FRAMEWORK"

private val handlerLoggers = ConcurrentHashMap<String, LogSink>()

/** One logger per handled method. */
val RequestHandler.logger: LogSink
    get() = handlerLoggers.getOrPut(method) { TaggedLogger("service dispatcher", method) }

/**
 * Checks that the calling process holds the accessory framework permission (this process always
 * does) and that the handler serves [method]. The details carry "permission" as a
 * [PermissionStatus] status, and the method and request name.
 */
fun RequestHandler.checkPermission(method: String, requestName: String, payload: ByteArray): Map<String, Any> {
    val context = ServiceContainer.registry.definitions.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    val granted = method == this.method &&
        context.checkCallingOrSelfPermission(PERMISSION_ACCESSORY_FRAMEWORK) == PackageManager.PERMISSION_GRANTED
    val status = if (granted) PermissionStatus.PermissionStatus_Permitted else PermissionStatus.PermissionStatus_Denied
    return mapOf("permission" to status.status, "method" to method, "requestName" to requestName, "size" to payload.size)
}

/** The handler's answer to a request with extras. */
suspend fun RequestHandler.fetchResult(requestName: String, payload: ByteArray, extras: Bundle): ByteArray =
    handleRequestWithBundle(requestName, payload, extras)

/**
 * Answers a request with extras through [callback]: a stream handler drives the callback itself,
 * any other replies once with its result.
 */
suspend fun RequestHandler.fetchAsync(
    method: String,
    requestName: String,
    payload: ByteArray,
    extras: Bundle,
    callback: (String, ByteArray) -> Boolean,
    details: Map<String, Any>
) {
    logger.debug("fetch $method async, $details")
    if (this is StreamRequestHandler) {
        handleBundleRequest(payload, extras, callback)
    } else {
        callback(method, handleRequestWithBundle(requestName, payload, extras))
    }
}
