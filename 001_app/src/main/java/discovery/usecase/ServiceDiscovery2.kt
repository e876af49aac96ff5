/*
 * Registers and discovers services through the optional useCase session, writing the current
 * client onto the caller's options before each call. registerService and serviceDiscovery need
 * both client and useCase; if either is null they return a USE_CASE_NULL_ERROR failure and log it.
 * Before handing off, serviceDiscovery wraps the caller's callback in a FilteredCallback built
 * from the options' service filter. queryRemoteServiceInfo checks only useCase, not client.
 */
package discovery.usecase

import app.advertise.ServiceAdvertiseOptions
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.fusion.FusionSession
import app.listener2.FilteredCallback
import app.listener2.ServiceDiscCallback
import app.listener2.ServiceDiscoveryOptions2
import app.listener2.ServiceResolvedListener
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import encoding.DiscoveryLog

/**
 * 服务发现类（use-case层）
 *
 */
class ServiceDiscovery2(internal val useCase: FusionSession? = null) {

    var client: DiscoveryClient? = null

    suspend fun registerService(options: ServiceAdvertiseOptions): Result<Unit> {
        // The property is read once so the null check, the value put on the options and the log
        // lines all see the same client.
        @Suppress("NAME_SHADOWING")
        val client = this.client

        DiscoveryLog.logDebug("ServiceDiscovery", "Register service, client=$client")

        val result = (if (client != null) useCase?.let {
            // This changes the caller's options object, so the client stays set on it after the
            // call returns.
            options.client = client
            it.registerService(options)
        } else null) ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

        result.exceptionOrNull()?.let {
            DiscoveryLog.logErrorTagged("ServiceDiscovery", "Register service failed, client=$client, details=${it.message}")
        }

        return result
    }

    suspend fun serviceDiscovery(
        options: ServiceDiscoveryOptions2,
        callback: ServiceDiscCallback
    ): Result<Unit> {
        @Suppress("NAME_SHADOWING")
        val client = this.client

        DiscoveryLog.logDebug("ServiceDiscovery", "Discovery service, client=$client")

        val result = (if (client != null) useCase?.let {
            options.client = client
            options.callback = FilteredCallback(options.serviceFilter, callback)
            it.serviceDiscovery(options)
        } else null) ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

        result.exceptionOrNull()?.let {
            DiscoveryLog.logErrorTagged("ServiceDiscovery", "Discovery service failed, client=$client, details=${it.message}")
        }

        return result
    }

    fun queryRemoteServiceInfo(
        serviceId: String,
        options: FusionServiceDiscOptions,
        callback: ServiceResolvedListener
    ): Result<Boolean> {
        DiscoveryLog.logDebug("ServiceDiscovery", "queryRemoteServiceInfo client=${options.client}")
        // Failure is returned when this whole expression is null, which includes a null useCase.
        // Otherwise the call's result is discarded and success(true) is reported.
        useCase?.queryRemoteServiceInfo(serviceId, callback)
            ?: return Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
        return Result.success(true)
    }
}
