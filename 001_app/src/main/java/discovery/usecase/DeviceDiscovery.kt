/*
 * Top-level entry points that start or stop advertising and discovery by resolving a
 * DeviceDiscovery2 through a lookup object, assigning its client, and then calling it. The start
 * calls pass the work and the error logging to DeviceDiscovery2. The stop calls reach its
 * FusionSession directly and log failures themselves. The client is assigned before each call
 * because DeviceDiscovery2 reads it from that property, not from a parameter.
 */
package discovery.usecase

import app.advertise.AdvertiseCallback as AdvertiseCallback2
import app.advertise.AdvertiseOptionsBase
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscCallbackExtended
import encoding.DiscoveryLog

suspend fun advertise(
    client: DiscoveryClient?,
    options: AdvertiseOptionsBase,
    callback: AdvertiseCallback2?
): Result<Unit> {
    // The lookup throws DefinitionException when DeviceDiscovery2 is not registered, and nothing
    // here catches it, so it is not turned into a failed Result.
    val service = CommonUtils.lazyInit(AdvertiseServiceLookup).value
    service.client = client
    return service.advertise(options, callback)
}

suspend fun discover(
    client: DiscoveryClient?,
    options: DeviceDiscoveryOptions,
    callback: DiscCallbackExtended
): Result<Unit> {
    val service = CommonUtils.lazyInit(DiscoverServiceLookup).value
    service.client = client
    return service.discover(options, callback)
}


fun stopAdvertise(client: DiscoveryClient?): Result<Unit> {
    val service = CommonUtils.lazyInit(StopAdvertiseServiceLookup).value
    service.client = client
    // This failure is the default: it is returned unchanged when the client or the session is
    // null.
    var result: Result<Unit> = Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    DiscoveryLog.logDebug("DeviceDiscovery", "Stop device advertise, client=$client")
    if (client != null && service.service != null) {
        result = service.service.stopAdvertise(client)
    }
    // The default failure and any failure from the session are both logged before being returned.
    result.exceptionOrNull()?.let { error ->
        DiscoveryLog.logErrorTagged(
            "DeviceDiscovery",
            "Stop device advertise failed, client=$client, details=${error.message}"
        )
    }
    return result
}


fun stopDiscover(client: DiscoveryClient?): Result<Unit> {
    val service = CommonUtils.lazyInit(StopDiscoverServiceLookup).value
    service.client = client
    var result: Result<Unit> = Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    DiscoveryLog.logDebug("DeviceDiscovery", "Stop device discovery, client=$client")
    // Unlike stopAdvertise, this passes a null client through to stopDiscover instead of returning
    // the default failure.
    if (service.service != null) {
        result = service.service.stopDiscover(client)
    }
    result.exceptionOrNull()?.let { error ->
        DiscoveryLog.logErrorTagged(
            "DeviceDiscovery",
            "Stop device discovery failed, client=$client, details=${error.message}"
        )
    }
    return result
}
