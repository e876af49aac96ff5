/*
 * Records distance results as pending beacons and notifies clients. Each result is handled in its
 * own coroutine on the IO dispatcher, so consume returns at once. Every beacon carries a naming
 * service built from fixed values: service name ios_detection, an empty device target, name key
 * unknown and BLE scope. Discovering clients are notified first, then wake-up clients whose
 * package was not already notified.
 */
package discovery.core.output

import app.contract.DeviceKey
import app.contract.DeviceSpecMessage
import app.contract.DeviceTarget
import app.contract.ErrorCode2
import app.contract.NamingService
import discovery.api.ServiceAttributes
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import discovery.api.ServiceVersion
import discovery4.DiscoverContainer
import app.listener2.DiscResultId
import app.listener2.ServiceDiscoveryOptions2
import discovery.output.TypedResultOutput
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry as DiscSignal
import app.discovery.result.DiscoveredResult
import app.discovery.core.DiscoveryType
import lan.discovery.DistanceDiscoveredResult
import app.router.RouterConfig
import app.split.SplitInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DiscoveryResultDispatcher(
    private val registry: DiscoverContainer,
    private val sender: AgingDiscResultRepository
) : TypedResultOutput<DiscoveredResult> {

    /**
     * Each consume launches into this scope, so several results may be processed at once and in no
     * guaranteed order.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    override fun consume(event: DiscoveredResult) {
        // The cast runs before launch, so a wrong subtype throws in the caller, not in the
        // coroutine.
        event as DistanceDiscoveredResult
        scope.launch {
            val namingServiceKey = event.deviceKey
            val discResultId = DiscResultId(namingServiceKey)
            val discoveryType = DiscoveryType.TALDENIA_CONTRACT_QUERY
            // A service name must be non-blank and at most 64 bytes in UTF-8.
            val iosServiceInfo =
                if ("ios_detection".isNotBlank() && "ios_detection".toByteArray(Charsets.UTF_8).size <= 64) {
                    // The name is the constant ios_detection, 13 bytes in UTF-8, so this branch is
                    // taken and getOrThrow returns the ServiceInfo2.
                    Result.success(ServiceInfo2("ios_detection"))
                } else {
                    Result.failure(ServiceException(ErrorCode2.SERVICE_NAME_INVALID))
                }.getOrThrow()
            val splitInfo = SplitInfo(iosServiceInfo)
            val deviceInfo = DeviceTarget("", "", "")
            val splitDeviceModel = DeviceKey.NameKey("unknown")
            val serviceScope = ServiceScope.SERVICE_SCOPE_BLE
            // Because the parts are fixed, every beacon shares this naming service; only the
            // result id and the distance differ.
            val discoveredServiceInfo = NamingService(
                splitInfo, deviceInfo, splitDeviceModel, serviceScope,
                RouterConfig(6, ServiceVersion(0), ServiceAttributes(0))
            )
            val matchScope = DeviceSpecMessage.ALL
            val distance = event.distance
            val signalParam =
                DiscSignal.PendingBeacon(discResultId, discoveredServiceInfo, distance)
            // Saved before any client is notified, so every callback below refers to an entry
            // already in the repository.
            sender.saveResult(signalParam)
            // Users already notified through their own discoveries are skipped below.
            val notifiedUsers = LinkedHashSet<Any?>()
            // Every discovering client with a callback is notified, with no end-time check, and
            // its package is recorded.
            registry.discoveringClients.values.filterIsInstance<ServiceDiscoveryOptions2>().forEach { options ->
                val callback = options.callback
                if (callback != null) {
                    notifiedUsers.add(options.client.packageName)
                    callback.onServiceFound(signalParam.buildResult())
                }
            }
            // A wake-up client is skipped when a notified discovering client shares its package
            // name, e.g. a package that both discovers and wakes up gets one callback, from the
            // loop above.
            registry.wakeupClients.filterKeys { !notifiedUsers.contains(it.packageName) }.values
                .filterIsInstance<ServiceDiscoveryOptions2>().forEach { options ->
                    options.callback?.onServiceFound(signalParam.buildResult())
                }
        }
    }
}
