/*
 * Binds advertising and discovery requests on a nullable FusionSession to the current client and
 * wraps the caller's callback. Callers set client first. Each method copies it and returns a
 * USE_CASE_NULL_ERROR failure without touching the session when the client or the session is null.
 * Otherwise it writes the client and a wrapped callback into the options before handing them to
 * the session. Any failure, whether the default or one from the session, is logged together with
 * the client.
 */
package discovery.usecase

import app.advertise.AdvertiseCallback as AdvertiseCallback2
import app.advertise.AdvertiseOptionsBase
import app.advertise.StatefulAdvCallback
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.fusion.FusionSession
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DeviceInfoDiscCallback
import app.listener2.DiscCallbackExtended
import encoding.DiscoveryLog

class DeviceDiscovery2(
    val service: FusionSession? = null
) {
    suspend fun advertise(options: AdvertiseOptionsBase, callback: AdvertiseCallback2?): Result<Unit> {
        // Copying the mutable property into a local lets it be smart-cast to non-null and keeps
        // one value for the check, the options and the log.
        val client = client
        var result: Result<Unit> =
            Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
        DiscoveryLog.logDebug("DeviceDiscovery", "Start device advertise, client=$client")
        if (client != null && service != null) {
            // The options object is changed in place, so the session sees the client and the
            // wrapped callback through it.
            options.client = client
            // The caller's callback may be null; it is wrapped in a StatefulAdvCallback that also
            // receives the timeout from the options.
            options.callback = StatefulAdvCallback(callback, options.timeoutMillis)
            result = service.advertise(options)
        }
        result.exceptionOrNull()?.let { error ->
            DiscoveryLog.logErrorTagged(
                "DeviceDiscovery",
                "Start device advertise failed, client=$client, details=${error.message}"
            )
        }
        return result
    }

    /**
     * Assigned by the top-level advertise and discover functions before each call; while it is
     * null, both methods fail with USE_CASE_NULL_ERROR.
     */
    var client: DiscoveryClient? = null

    suspend fun discover(
        options: DeviceDiscoveryOptions,
        callback: DiscCallbackExtended
    ): Result<Unit> {
        val client = client
        var result: Result<Unit> =
            Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
        DiscoveryLog.logDebug("DeviceDiscovery", "Start device discovery, client=$client")
        if (client != null && service != null) {
            options.client = client
            // The caller's callback is wrapped together with the options' filter, the client and
            // the discovery duration taken from discParam.
            options.callback =
                DeviceInfoDiscCallback(
                    options.filter,
                    callback,
                    client,
                    options.discParam.durationMillis
                )
            result = service.discover(options)
        }
        result.exceptionOrNull()?.let { error ->
            DiscoveryLog.logErrorTagged(
                "DeviceDiscovery",
                "Start device discovery failed, client=$client, details=${error.message}"
            )
        }
        return result
    }
}
