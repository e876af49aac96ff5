/*
 * Runs BLE service discovery in two phases for each client. startDiscovery turns service options
 * into a scan request, runs the filter stages, starts the scan through bleDiscover and stores a
 * BleScanSession under the client. sendHeartbeatPacket matches each advertised result to a session
 * by recomputing a service hash. A FINDING_SERVICE match records the peer and moves the session to
 * FINDING_HOST, and a match in either phase emits a DiscoverRequest when the metadata is BLE.
 * create must run first to register for stop events and route host-search results to
 * BluetoothDiscoverCallback, which finishes FINDING_HOST sessions.
 */
package app.ble.scan

import android.os.SystemClock
import app.blescan.TimeSource
import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoverableAllDevice
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.PrivateServiceUser
import app.contract.ResolvableDeviceId
import app.contract.SchedulerEvent
import app.contract.ServiceException
import app.contract.ServiceScope
import app.contract.toKey
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata.BleConn as BleConnMetadata
import encoding.DiscoveryLog
import app.listener2.DiscoveryOptions2
import app.listener2.ServiceDiscoveryOptions2
import app.log5.DiscLog
import app.router.RouterConfig
import app.scan.filter.ScanFilterStage
import app.service.api.PacketSink
import app.service.api.ServiceDispatcher
import app.thread.BluetoothDiscoverMachine
import bluetooth.discovery.BluetoothDiscovererAdapter
import torvelin.DiscoverRequestMapper
import discovery.core.output.DiscoverRequest
import discovery.core.output.DiscoverRequest as DiscoverRequestWithConfig
import app.ble3.BleEnvironment
import app.ble3.BleEnvironment as DiscoveryEventSink
import util.AddressFormatter
import deviceid.LocalDeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import lan.discovery.ExtendedDiscoveredResult
import lan.discovery.ProtocolDiscoveredResult
import lan.discovery.SystemServiceDiscoveredResult
import app.split.SplitInfo
import app.statistics3.StatisticsUploaderHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * BLE service discoverer.
 */
internal class BleServiceDiscover(
    val bleDiscover: BleDiscover,
    val hostTracker: ScanListener,
    adapter: BluetoothDiscovererAdapter,
    environment: BleEnvironment,
) : ErrorCallback,
    ServiceDispatcher,
    PacketSink {

    /**
     * A controller is built for each instance; create adds this object to it, and onError is
     * called through it when a monitor reports a switch-off.
     */
    val listeners = DiscoveryStopController()
    val hostFinder = BluetoothDiscoverMachine(adapter)
    val eventSink: DiscoveryEventSink = environment
    /**
     * Each stage runs in list order on the scan config before scanning starts, and the first
     * failure aborts startDiscovery with that failure.
     */
    val filters: MutableList<ScanFilterStage> = mutableListOf()
    /**
     * Holds one session per client, so a second successful start for the same client replaces the
     * earlier session; a concurrent map is used because BluetoothDiscoverCallback reads it from
     * coroutines on scope.
     */
    val tasksByClient = ConcurrentHashMap<DiscoveryClient, BleScanSession>()

    /**
     * Uses Dispatchers.Default; BluetoothDiscoverCallback launches each host result here, so that
     * work runs off the caller's thread.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    val hostSearchCallback = BluetoothDiscoverCallback(this)

    val clock: TimeSource = DeviceHelper()
    /**
     * Reset from clock at each startDiscovery; the two first-found values below are durations
     * since that reset, and 0 means not yet recorded.
     */
    var startTimeMillis = SystemClock.elapsedRealtime()
    var firstFoundServiceMillis = 0L
    var firstFoundHostMillis = 0L

    /**
     *  Performs the finding of a advertised service
     */
    @Synchronized
    override fun sendHeartbeatPacket(e_: ExtendedDiscoveredResult) {
        // The result channel is one input of the hash, together with the session's host address
        // and service name.
        val deviceId = e_.channel
        // Takes the first session whose expected hash equals the result's endpoint; a result that
        // matches no session is dropped.
        val x_ = tasksByClient.values.firstOrNull {
            val namingService = it.request.request
            val hostSerial = namingService.hostInfo.address
            val domain = namingService.serviceInstance.serviceInfo.serviceName
            val macHash = ServiceHash.ServiceHashFactory.fromSource(deviceId, hostSerial, domain)
            macHash?.encoded == e_.endpoint.encoded
        } ?: return
        // A first hit records the peer and then reports it, a repeat hit during FINDING_HOST only
        // reports again, and FINISHED sessions ignore the result.
        when (x_.state) {
            DeviceType2.FINDING_SERVICE -> {
                handleWantedService(x_, e_)
            }

            DeviceType2.FINDING_HOST -> {
                reportServiceFound(x_, e_)
            }

            else -> {
            }
        }
    }

    /**
     * Matches by service name alone, with no hash check, and leaves the session state unchanged;
     * every session checked is logged.
     */
    override fun sendDiscoveryPacket(f_: SystemServiceDiscoveredResult) {
        val x_ = tasksByClient.values.firstOrNull {
            DiscLog.logWarning("BleServiceDiscover", "handleSystemServiceDiscoveredResult, task: ${it.request.request.serviceInstance.serviceInfo.serviceName}")
            it.request.request.serviceInstance.serviceInfo.serviceName == f_.service?.name
        }
        if (x_ != null) {
            DiscLog.logWarning("BleServiceDiscover", "handleSystemServiceDiscoveredResult, result: ${f_.service?.name}")
            when (x_.state) {
                DeviceType2.FINDING_SERVICE -> {
                    val b_ = x_.request.request
                    // Only BLE connection metadata produces an event; other metadata is dropped
                    // without a log.
                    f_.deviceInfo.let { connMetadata ->
                        (connMetadata as? BleConnMetadata)?.let { c_ ->
                            val namingService = NamingService(
                                SplitInfo(b_.serviceInstance.serviceInfo),
                                DeviceTarget(b_.hostInfo.address, f_.deviceName),
                                DeviceKey.TokenKey(c_.address),
                                ServiceScope.SERVICE_SCOPE_BLE,
                                extras = f_.payload,
                            )
                            // Keys the service with a TokenKey built from the BLE address and
                            // passes the result's discovery config along, unlike
                            // reportServiceFound.
                            eventSink.emit(DiscoverRequestWithConfig(namingService, connMetadata, f_.discoveryConfig))
                        }
                    }
                }

                else -> {
                }
            }
        } else {
            DiscLog.logInfo("BleServiceDiscover", "cannot match service name:${f_.service?.name}")
        }
    }

    /**
     * Protocol results are ignored by this discoverer.
     */
    override fun sendConnectPacket(d_: ProtocolDiscoveredResult) {
    }

    /**
     * Only non-legacy sessions are dropped, so legacyScan sessions survive a switch-off;
     * bleDiscover is not told to stop here.
     */
    override fun onError(g0_: ErrorCode2) {
        DiscLog.logWarning("BleServiceDiscover", "stopServiceDiscoveryRequest sizeOfTask=${tasksByClient.size}, error=$g0_")
        // filter builds a separate map, so the removals below do not change the collection being
        // iterated.
        tasksByClient.filter {
            !it.value.request.config.legacyScan
        }.forEach {
            tasksByClient.remove(it.key)
        }
        DiscLog.logWarning("BleServiceDiscover", "stopServiceDiscoveryRequest remain size=${tasksByClient.size}, error=$g0_")
    }

    override fun create() {
        listeners.listeners.add(this)
        // The monitors are started once, when the first listener registers.
        if (listeners.listeners.size == 1) {
            listeners.bluetoothMonitor.startMonitoring()
            listeners.quickConnectMonitor.startMonitoring()
            listeners.screenMonitor.startMonitoring()
        }
        // Host-search results go to the callback, which needs sessions already moved to
        // FINDING_HOST by handleWantedService.
        hostFinder.listener = hostSearchCallback
    }

    /**
     * Saves the channel as sessionKey and the status as macHash; BluetoothDiscoverCallback later
     * compares MacAddressHash.create(sessionKey, host address) against macHash and filters hosts
     * on the saved name.
     */
    private fun handleWantedService(
        x_: BleScanSession,
        r_: ExtendedDiscoveredResult,
    ) {
        DiscLog.logWarning("BleServiceDiscover", "foundWantedService, serviceKey=${x_.request.request.toKey()}, serverDeviceName=${r_.deviceName}")
        x_.sessionKey = r_.channel
        x_.name = r_.deviceName
        x_.macHash = r_.status
        x_.state = DeviceType2.FINDING_HOST
        // Recorded once for each startDiscovery, no matter which session finds its service first.
        if (firstFoundServiceMillis == 0L) {
            firstFoundServiceMillis = clock.currentTimeMillis() - startTimeMillis
            DiscLog.logWarning("BleServiceDiscover", "firstFoundServiceMillis=$firstFoundServiceMillis")
        }
        // Measured from this session's own start and set once, so a statistics event is sent at
        // most once per session.
        if (x_.foundMillis == null) {
            x_.foundMillis = clock.currentTimeMillis() - x_.startMillis
            val namingService = x_.request.request
            val hostSerial = namingService.hostInfo.address
            val domain = namingService.serviceInstance.serviceInfo.serviceName
            // Any Exception or Error from the upload is swallowed so that a statistics failure
            // cannot stop the session from being reported.
            try {
                StatisticsUploaderHolder.uploader.reportCommon(
                    "service_discovery_event",
                    "20210001",
                    mapOf(
                        "sd_package_name" to AddressFormatter.format(hostSerial),
                        "sd_service_name" to domain,
                        "sd_domain" to "BLE",
                        "sd_found_cost_millis" to x_.foundMillis!!.toString(),
                    ),
                )
            } catch (e: Exception) {
                // Statistics failures are ignored.
            } catch (e: Error) {
                // Statistics failures are ignored.
            }
        }
        reportServiceFound(x_, r_)
    }

    /**
     * Emits nothing unless the metadata is BLE; the service is keyed by a NameKey built from the
     * channel's hex address.
     */
    private fun reportServiceFound(
        x_: BleScanSession,
        r_: ExtendedDiscoveredResult,
    ) {
        val connMeta = r_.deviceInfo
        if (connMeta !is BleConnMetadata) {
            return
        }
        val b_ = x_.request.request
        val namingService = NamingService(
            SplitInfo(b_.serviceInstance.serviceInfo),
            DeviceTarget(b_.hostInfo.address),
            DeviceKey.NameKey(r_.channel.hexAddress),
            scope = ServiceScope.SERVICE_SCOPE_BLE,
            discoverable = RouterConfig(
                6,
                DiscoverableAllDevice(),
                PrivateServiceUser(byteArrayOf()),
            ),
        )
        val f_ = DiscoverRequest(
            namingService,
            connMeta,
        )
        eventSink.emit(f_)
    }

    /** ServiceDispatcher's name for startDiscovery. */
    override suspend fun dispatchRequest(h_: DiscoveryOptions2): Result<Boolean> = startDiscovery(h_)

    /**
     * Only ServiceDiscoveryOptions2 is accepted; any other options type returns a failure with
     * INTERNAL_ERROR.
     */
    suspend fun startDiscovery(h_: DiscoveryOptions2): Result<Boolean> {
        DiscoveryLog.logVerboseTagged("BleServiceDiscover", "startDiscovery client=${h_.client}, type=${h_.type}")
        val request = (h_ as? ServiceDiscoveryOptions2)?.let {
            DiscoverRequestMapper.toRequest(it).map { serviceInfo ->
                ScanRequest2(
                    serviceInfo,
                    ScanRequest(
                        client = h_.client,
                        durationMillis = it.discParam.durationMillis,
                        scanMode = it.discParam.bleScanMode,
                        infiniteCallback = it.discParam.infiniteCallback,
                        bluetoothLePhy = it.discParam.bluetoothLePhy,
                        localDeviceId = ResolvableDeviceId.fromIdentity(LocalDeviceId.getProtocolDeviceId()),
                    ),
                )
            }
        } ?: kotlin.run {
            Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "toBleScanServiceConfig unsupported options type=${h_.type}",
                ),
            )
        }
        // A mapping failure is returned unchanged; otherwise the timing fields are reset before
        // the filters run.
        request.getOrElse { return Result.failure(it) }.let { r_ ->
            startTimeMillis = clock.currentTimeMillis()
            firstFoundServiceMillis = 0L
            firstFoundHostMillis = 0L
            val config = r_.config
            filters.forEach {
                // forEach is inline, so this return leaves startDiscovery itself, and no scan is
                // started.
                it.filter(config).onFailure { e_ -> return Result.failure(e_) }
            }
            // A session is stored only when the scan result is success(true); success(false) or a
            // failure leaves no session, and a failure is logged.
            return bleDiscover.startServiceDiscovery(config).also {
                if (it.getOrNull() == true) {
                    tasksByClient[r_.config.client] = BleScanSession(r_.config.client, r_)
                }
            }.apply {
                exceptionOrNull()?.let { e_ ->
                    DiscLog.logError("BleServiceDiscover", "Normal service-scan failed, msg=${e_.message}")
                }
            }
        }
    }

    /**
     * Scores how well this dispatcher fits: BLE transport with type "ServiceDiscoveryOptions"
     * gives 100; a BLE request of any other type, or any non-BLE transport, gives 0.
     */
    override fun getDispatchResult(h_: DiscoveryOptions2): Int {
        if (h_.plan.transport != SchedulerEvent.BLE) {
            return 0
        }
        return when (h_.type) {
            "ServiceDiscoveryOptions" -> 100

            else -> 0
        }
    }

    /**
     * Removes the client's session and stops its scan through bleDiscover; it returns true only
     * when a session was present and false otherwise.
     */
    override fun isDispatchable(f0_: DiscoveryClient): Boolean {
        return tasksByClient.remove(f0_)?.let {
            DiscoveryLog.logVerboseTagged("BleServiceDiscover", "stopDiscovery client=$f0_")
            DiscoveryLog.logVerboseTagged("BleDiscover", "stopServiceDiscovery client=${it.client}")
            bleDiscover.stopDiscoveryInternal(ClientRequest(it.client, it.request.config))
            true
        } ?: false
    }

    /**
     * Only unregisters this object; the monitors started in create keep running.
     */
    override fun release() {
        listeners.listeners.remove(this)
    }
}
