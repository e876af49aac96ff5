/*
 * Each function fetches a ServiceDiscovery2 through its resolver, stores the caller's client on
 * it, and then delegates to that object or to its useCase. The client must be stored first,
 * because later steps read it back; publishService passes serviceDiscovery.client on to the use
 * case. The non-suspending calls start from a USE_CASE_NULL_ERROR failure and keep it unless a use
 * case is present. Publish and stop-publish answers use -1 for a missing use case, and toResult
 * turns such raw answers into Result values.
 */
package discovery.usecase

import app.advertise.DeviceFoundListener
import app.advertise.ServiceAdvertiseOptions
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.listener2.ServiceDiscCallback
import app.listener2.ServiceDiscoveryOptions2
import encoding.DiscoveryLog
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener

suspend fun serviceDiscovery(client: DiscoveryClient, options: ServiceDiscoveryOptions2, callback: ServiceDiscCallback): Result<Unit> {
    // The Lazy is read at once and not kept, so each call asks the registry again; a missing
    // binding throws DefinitionException from the resolver.
    val serviceDiscovery = lazy(ServiceDiscoveryResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client
    return serviceDiscovery.serviceDiscovery(options, callback)
}

/**
 * 停止发现服务
 * */
fun stopServiceDiscovery(client: DiscoveryClient): Result<Unit> {
    val serviceDiscovery = lazy(StopServiceDiscoveryResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    // Remains the answer when useCase is null, so a missing use case reads as USE_CASE_NULL_ERROR
    // rather than success.
    var result: Result<Unit> = Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

    DiscoveryLog.logDebug("ServiceDiscovery", "Stop service discovery, client=$client")

    serviceDiscovery.useCase?.let { result = it.stopDiscovery(client) }

    val ex = result.exceptionOrNull()
    if (ex != null) {
        DiscoveryLog.logErrorTagged(
                "ServiceDiscovery",
                "Stop service discovery failed, client=$client, details=${ex.message}")
    }

    return result
}

/**
 * 注册服务发现回调
 * */
fun registerServiceListener(client: DiscoveryClient?, sessionId: String, option: FusionServiceDiscOptions, listener: ServiceListener): Result<Unit> {
    val serviceDiscovery = lazy(RegisterServiceListenerResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    var result: Result<Unit> = Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

    DiscoveryLog.logDebug("ServiceDiscovery", "registerServiceListener options=$option")

    // A null client skips registration even when a use case exists, so the call fails with
    // USE_CASE_NULL_ERROR.
    if (client != null) {
        serviceDiscovery.useCase?.let { result = it.registerListener(client, sessionId, option, listener) }
    }

    val ex = result.exceptionOrNull()
    if (ex != null) {
        DiscoveryLog.logErrorTagged(
                "ServiceDiscovery",
                "registerServiceListener failed, client=$client, details=${ex.message}")
    }

    return result
}

fun unregisterService(client: DiscoveryClient): Result<Unit> {
    val serviceDiscovery = lazy(UnregisterServiceResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    var result: Result<Unit> = Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

    DiscoveryLog.logDebug("ServiceDiscovery", "Unregister service, client=$client")

    serviceDiscovery.useCase?.let { result = it.unregister(client) }

    val ex = result.exceptionOrNull()
    if (ex != null) {
        DiscoveryLog.logErrorTagged(
                "ServiceDiscovery",
                "Unregister service failed, client=$client, details=${ex.message}")
    }

    return result
}

/**
 * Answers through toResult, so a use case that itself returns -1 is reported the same as having no
 * use case.
 */
fun publishService(
    client: DiscoveryClient,
    info: ServiceInfo,
    options: ServicePublishOptions,
    callback: DeviceFoundListener?
): Result<Any?> {
    val serviceDiscovery = lazy(PublishServiceResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    DiscoveryLog.logDebug("ServiceDiscovery", "publishService client=${options.client}, callback=$callback")

    // Without a use case the answer is -1, which toResult turns into a failure. A caller that
    // wants no callback gets one that ignores the events.
    return toResult(serviceDiscovery.useCase?.publish(
        serviceDiscovery.client, info, options, callback ?: IgnoredDeviceFound) ?: -1)
}

private object IgnoredDeviceFound : DeviceFoundListener {
    override fun onDeviceFound(name: String, deviceId: String) = Unit
}

/**
 * Unlike the stop and unregister calls, a failure here is returned as registerService gives it,
 * without logging.
 */
suspend fun registerService(
    client: DiscoveryClient,
    options: ServiceAdvertiseOptions
): Result<Unit> {
    val serviceDiscovery = lazy(RegisterServiceResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    return serviceDiscovery.registerService(options)
}

/** publishService called on the client. */
@JvmName("publishServiceOnClient")
fun DiscoveryClient.publishService(
    info: ServiceInfo,
    options: ServicePublishOptions,
    callback: DeviceFoundListener?
): Result<Any?> = publishService(this, info, options, callback)

/** stopPublishService called on the client, answered as a Result like publishService. */
@JvmName("stopPublishServiceOnClient")
fun DiscoveryClient.stopPublishService(serviceId: String, type: StrategyType): Result<Any?> =
    toResult(stopPublishService(this, serviceId, type))

/** registerServiceListener called on the client, answered true once the listener is registered. */
@JvmName("registerServiceListenerOnClient")
fun DiscoveryClient.registerServiceListener(sessionId: String, option: FusionServiceDiscOptions, listener: ServiceListener): Result<Boolean> =
    registerServiceListener(this, sessionId, option, listener).map { true }

/**
 * A Result answer passes through, retyped to Result<Any?>; an Int -1 becomes a USE_CASE_NULL_ERROR
 * failure; anything else, null included, is wrapped as success. Example: stopPublishService with
 * an empty id yields a FUSION_PUBLISH_ERROR_PARAM_INVALID failure, which stays that failure; a
 * Long -1L does not equal -1 and counts as success.
 */
private fun toResult(answer: Any?): Result<Any?> = when (answer) {
    is Result<*> -> answer.map { it }
    -1 -> Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    else -> Result.success(answer)
}

/**
 * Returns a raw answer, not a Result: a failure Result for an empty id, -1 when there is no use
 * case, otherwise whatever stopPublish returns; the client extension passes it through toResult.
 */
fun stopPublishService(client: DiscoveryClient?, serviceId: String, type: StrategyType): Any? {
    val serviceDiscovery = lazy(StopPublishServiceResolver.instance).value as ServiceDiscovery2

    serviceDiscovery.client = client

    DiscoveryLog.logDebug("ServiceDiscovery", "stopPublishService serviceId=$serviceId,publishType:$type")

    // Checked after the client is stored but before the use case is touched, so an empty id never
    // reaches stopPublish.
    if (serviceId.isEmpty()) {
        DiscoveryLog.logWarningTagged("ServiceDiscovery", "call stopPublishService serviceId must not be empty")
        return Result.failure<Unit>(ServiceException(ErrorCode2.FUSION_PUBLISH_ERROR_PARAM_INVALID))
    }

    return serviceDiscovery.useCase?.stopPublish(serviceId, type) ?: -1
}
