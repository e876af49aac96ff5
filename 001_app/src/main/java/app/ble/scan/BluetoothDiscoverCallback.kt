/*
 * Completes the second phase of BLE discovery by handling host-search results. Each result is
 * processed in a coroutine on the discoverer's scope. The first FINDING_HOST session whose name is
 * empty or equal to the host's name, and whose saved macHash equals the hash of its sessionKey and
 * the host address, is chosen. The client is notified, host search is stopped, bleDiscover is
 * flushed, the session is marked FINISHED and a DiscoverRequest carrying Bluetooth metadata is
 * emitted.
 */
package app.ble.scan

import app.contract.BluetoothDiscoverResult
import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoverableAllDevice
import app.contract.MacAddressHash
import app.contract.NamingService
import app.contract.PrivateServiceUser
import app.contract.ServiceScope
import app.contract.toKey
import app.discovery.result.ConnMetadata.BluetoothConn as BluetoothConnMetadata
import app.log5.DiscLog
import app.router.RouterConfig
import app.thread.FoundListener
import app.thread.StopRequest
import discovery.core.output.DiscoverRequest
import kotlinx.coroutines.launch
import app.split.SplitInfo

internal class BluetoothDiscoverCallback(
    private val service: BleServiceDiscover,
) : FoundListener {
    override fun onFound(h_: BluetoothDiscoverResult) {
        // The work runs asynchronously and outside the @Synchronized lock used by
        // sendHeartbeatPacket.
        service.scope.launch {
            DiscLog.logError("BleServiceDiscover", "onBluetoothDiscoverResultFound result=$h_")
            service.tasksByClient.values.filter {
                it.state == DeviceType2.FINDING_HOST
            }.filter {
                // An empty saved name matches a host of any name, so only the hash check below
                // applies.
                it.name.isEmpty() || it.name == h_.name
            }.firstOrNull {
                // The hash ties the host's Bluetooth address to the channel seen in the BLE
                // advertisement, so a host whose name matches but whose address differs is not
                // accepted.
                it.macHash == MacAddressHash.create(it.sessionKey, h_.address)
            }?.let { x_ ->
                service.hostTracker.notifyClient(x_.client)
                service.hostFinder.trigger(StopRequest())
                service.bleDiscover.flush()
                DiscLog.logWarning("BleServiceDiscover", "foundWantedHost, serviceKey=${x_.request.request.toKey()}, serverDeviceName=${h_.name}")
                // FINISHED makes later advertisement and host results skip this session; it stays
                // in tasksByClient until isDispatchable or onError removes it.
                x_.state = DeviceType2.FINISHED
                val serviceInfo = x_.request.request
                // Keyed by a UuidKey built from the session's channel address, and targeted at the
                // host name that was found.
                val namingService = NamingService(
                    SplitInfo(serviceInfo.serviceInstance.serviceInfo),
                    DeviceTarget(serviceInfo.hostInfo.address, h_.name),
                    DeviceKey.UuidKey(x_.sessionKey.hexAddress),
                    scope = ServiceScope.SERVICE_SCOPE_BLE,
                    discoverable = RouterConfig(
                        6,
                        DiscoverableAllDevice(),
                        PrivateServiceUser(byteArrayOf()),
                    ),
                )
                // Recorded only for the first host found after each startDiscovery.
                if (service.firstFoundHostMillis == 0L) {
                    service.firstFoundHostMillis = service.clock.currentTimeMillis() - service.startTimeMillis
                    DiscLog.logWarning("BleServiceDiscover", "firstFoundHostMillis=${service.firstFoundHostMillis}")
                }
                service.eventSink.emit(
                    DiscoverRequest(
                        namingService,
                        BluetoothConnMetadata(h_.address),
                    ),
                )
            }
        }
    }
}
