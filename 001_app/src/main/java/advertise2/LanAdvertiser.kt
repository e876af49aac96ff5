/*
 * Runs the LAN side of device discovery: it prepares the multicast and probe channels for each
 * network interface, answers incoming discovery packets, and broadcasts log-collection requests.
 * create() registers system-event observers on the machines held in AdvertiserState and pushes the
 * current Wi-Fi, hotspot, tunnel and screen state into them; release() removes those
 * registrations. create, onAvailable and onEnabledChanged, and the handling of query, senseless
 * and goodbye packets, first run the ConnectionFilter list in the order it was added, and the
 * first filter error stops that step. onMessage picks a branch from the payload's text prefix:
 * queries and senseless packets get a reply over the kind of endpoint they arrived on, goodbyes
 * and unrecognized payloads go to the event bus, and log broadcasts trigger one error report for
 * each new random id.
 */
package advertise2

import android.content.Context
import android.content.Intent
import app.peldato.cloud.AppServicesBean as CloudConnectionLifecycle
import app.peldato.cloud.AppServicesBean as ConnectionLifecycle
import com.oplus.logcore.LogCoreConnector
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.discovery.lanprovider.packet.AnnouncePacket
import com.oplus.peldato.discovery.lanprovider.packet.GoodbyePacket
import com.oplus.peldato.discovery.lanprovider.packet.LogBroadcastPacket
import com.oplus.peldato.discovery.lanprovider.packet.QueryPacket
import com.oplus.peldato.discovery.lanprovider.packet.SenselessAckPacket
import com.oplus.peldato.discovery.lanprovider.packet.SenselessPacket
import utils.CommonUtils
import utils.CommonUtils as ConnectivityUtils
import app.di3.ServiceContainer
import app.contract.DeviceAddress
import app.contract.DeviceTypes
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import di.definition.DefinitionException
import app.device6.DeviceHelper
import deviceid.LocalDeviceId
import app.devicemgr.DeviceMgrWrapper
import sysevent.SysEventTopic
import connection.filter.AfterGoodbyeOptions
import connection.filter.AfterQueryOptions
import connection.filter.AfterSenselessOptions
import connection.filter.ConnectionFilter
import hex.bytesToHex
import app.util.DeviceIdsWrapper
import app.advertise.AdvertiseOptionsBase
import app.advertise.NamedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import app.log5.DiscLog
import app.wifi.observer.CellularAvailableObserver
import app.wifi.observer.LanScreenOffObserver
import app.wifi.observer.LanScreenOnObserver
import app.wifi.observer.LanStartHandler
import app.wifi.observer.LanStopHandler
import app.wifi.observer.NetworkCapsChangedObserver
import app.wifi.observer.TunnelController
import app.wifi.observer.VpnController
import app.wifi.observer.TunnelCreatedHandler
import app.wifi.observer.TunnelCreatedObserver
import app.wifi.observer.TunnelDestroyedHandler
import app.wifi.observer.TunnelDestroyedObserver
import app.wifi.observer.TunnelStatusHandler
import app.wifi.observer.WifiApOffObserver
import app.wifi.observer.WifiApOnObserver
import app.wifi.observer.WifiApStartHandler
import app.wifi.observer.WifiApStopHandler
import app.wifi.observer.WifiNetworkAvailableHandler
import app.wifi.observer.WifiNetworkLostHandler
import discovery8.OptionRegistry
import discovery8.ReceiveSdpQueryOption
import discovery8.ReceiveSdpSenselessOption
import discovery.output.DiscoveredResultRouter
import discovery.output.ResultOutput
import report.CrossLogReporter
import app.discovery.result.FusionLanDiscoveredResult
import app.discovery.result.SdpByeResult
import app.service.api.ConnectionHelper
import app.service.api.DeviceSessionHandler
import peldato.config.SystemSettingsReader
import encoding.ParsingUtils
import app.discovery.udp.Endpoint.CallbackEndpoint
import app.discovery.udp.Endpoint.Udp as UdpEndpoint
import app.discovery.udp.MessageListener
import app.discovery.udp.ReceivedPacket
import app.mapping.AppUtils
import app.codec.fetchAccountDigest
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements four interfaces at once, so the same filter list, channels and state machines serve
 * the session, network-state, message and connection-helper callbacks.
 */
class LanAdvertiser(
    sender: AndroidMultiLanServer,
    probeSender: AndroidTcpProbeServer,
    private val observers: AdvertiserState,
    eventBus: DiscoveredResultRouter,
    serviceHub: CloudConnectionLifecycle,
) : DeviceSessionHandler, NetStateListener, MessageListener, ConnectionHelper {

    /**
     * The multicast server is held as a MulticastChannel. It is internal so other code in the
     * module can send through the same channel.
     */
    internal val sender: MulticastChannel = sender
    /**
     * The TCP probe server is held as a MulticastChannel. It is prepared in onAvailable with no
     * digest, and onMessage uses it to resolve the address of a callback peer before a query
     * reply.
     */
    private val probeSender: MulticastChannel = probeSender
    /**
     * The only sink for goodbye results and raw LAN packets seen by onMessage.
     */
    private val eventBus: ResultOutput = eventBus
    /**
     * The same constructor argument seen through a second import alias. The net-register and
     * connect-request calls and init() all go to this object.
     */
    private val serviceHub: ConnectionLifecycle = serviceHub

    /**
     * Filters run in insertion order by every hook in this class. Filters are only ever added,
     * never removed.
     */
    private val handlers = mutableListOf<ConnectionFilter>()
    /**
     * Used only to launch registerRetry when the multicast prepare in onAvailable fails. It is
     * never cancelled here.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Counts goodbye sends in onEnabledChanged. It goes back to 1 before it can get within 100 of
     * Long.MAX_VALUE, so it never overflows.
     */
    private val packetCounter = AtomicLong(0)

    // OlcLogService
    private val olcService = LogCoreConnector(lazy {
        // The lazy is read with .value at once, so the Context is resolved while LanAdvertiser is
        // built. A missing registration throws DefinitionException out of the constructor.
        ServiceContainer.instance.scope.registry.get(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }.value)

    // for log disc
    private var lastRandomId: String? = null

    // 使用lazy获取DeviceIdsWrapper实例，确保线程安全
    private val deviceIdProvider = lazy {
        // Resolved on first use, in the LOGBROADCAST branch of onMessage. A missing registration
        // throws DefinitionException from that call.
        ServiceContainer.instance.scope.registry.get(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }

    // 资源确保机制
    private val activeLogAdvertises = AtomicInteger(0)

    /** ConnectionHelper's names for unbindHelper and handleNetRegister. */
    override fun createHelper() = unbindHelper()

    /**
     * Returns the Result<Unit> from handleNetRegister, typed as Any? to fit the interface.
     */
    override fun getConnectionToken(name: String): Any? = handleNetRegister(name)

    /**
     * Unbinds only while a service is held, then clears it. A second call only logs and does not
     * unbind twice. releaseHelper does the matching bind.
     */
    fun unbindHelper() {
        val olc = olcService
        DiscLog.logWarningWithTag("OplusLogService", "unBindOlcService")
        if (olc.service != null) {
            olc.context.unbindService(olc.connection)
            olc.service = null
        }
    }

    /**
     * Logs, then returns whatever the service hub returns for the command, failures included.
     */
    fun handleNetRegister(command: String): Result<Unit> {
        DiscLog.logWarningWithTag("LanAdvertiser", "handleTaldaLorCommandNetRegister")
        return serviceHub.handleTaldaLorCommandNetRegister(command)
    }

    /**
     * Logs the client and always answers success(false), whatever the options hold.
     */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscLog.logWarningWithTag("LanAdvertiser", "startAdvertise, client=" + options.client)
        return Result.success(false)
    }

    /**
     * Starts discovery monitoring. The filters are checked first, then the observers are
     * registered, and last the current network and screen state is pushed into the machines.
     */
    override fun create() {
        for (handler in this.handlers) {
            // Every filter's beforeGoodbye is asked. The first failure logs and ends create before
            // any observer is registered.
            val fail = handler.beforeGoodbye().exceptionOrNull()
            if (fail != null) {
                DiscLog.logErrorWithTag(
                    "LanAdvertiser",
                    "beforeInit failed. message=" + fail.message
                )
                return
            }
        }

        // compareAndSet(false, true) makes registration happen once per machine. A second create
        // without release skips these blocks, and release flips the flag back.
        if (observers.stateMachine.running.compareAndSet(false, true)) {
            DiscLog.logWarningWithTag("WifiConnectivityObserver", "on.")
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.WifiNetworkAvailable.instance, WifiNetworkAvailableHandler(observers.stateMachine))
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.WifiNetworkLost.instance, WifiNetworkLostHandler(observers.stateMachine))
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.WifiApOn.instance, WifiApOnObserver(observers.stateMachine))
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.WifiApOff.instance, WifiApOffObserver(observers.stateMachine))
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.CellularNetwork.instance, CellularAvailableObserver(observers.stateMachine))
            observers.stateMachine.serviceLookup.value.register(SysEventTopic.NetworkCapsChanged.instance, NetworkCapsChangedObserver(observers.stateMachine))
        }

        if (observers.wifiMachine.running.compareAndSet(false, true)) {
            observers.wifiMachine.serviceLookup.value.register(SysEventTopic.LanStart.instance, LanStartHandler(observers.wifiMachine))
            observers.wifiMachine.serviceLookup.value.register(SysEventTopic.LanStop.instance, LanStopHandler(observers.wifiMachine))
        }

        if (observers.hotspotMachine.running.compareAndSet(false, true)) {
            observers.hotspotMachine.serviceLookup.value.register(SysEventTopic.WifiApStart.instance, WifiApStartHandler(observers.hotspotMachine))
            observers.hotspotMachine.serviceLookup.value.register(SysEventTopic.WifiApStop.instance, WifiApStopHandler(observers.hotspotMachine))
        }

        if (observers.screenMachine.running.compareAndSet(false, true)) {
            observers.screenMachine.serviceLookup.value.register(SysEventTopic.LanScreenOff.instance, LanScreenOffObserver(observers.screenMachine))
            observers.screenMachine.serviceLookup.value.register(SysEventTopic.LanScreenOn.instance, LanScreenOnObserver(observers.screenMachine))
        }

        if (observers.serviceMachine.running.compareAndSet(false, true)) {
            observers.serviceMachine.serviceLookup.value.register(SysEventTopic.ServiceTunnelCreated.instance, TunnelCreatedHandler(observers.serviceMachine))
            observers.serviceMachine.serviceLookup.value.register(SysEventTopic.ServiceTunnelDestroyed.instance, TunnelDestroyedHandler(observers.serviceMachine))
        }

        if (observers.quickConnectMachine.running.compareAndSet(false, true)) {
            observers.quickConnectMachine.serviceLookup.value.register(SysEventTopic.TunnelStatus.instance, TunnelStatusHandler(observers.quickConnectMachine))
        }

        // The tunnel registrations below have no running flag, so each create call registers them
        // again.
        var tunnelObserver: VpnController = observers.tunnelMachine
        // The Result from findTunInterface is reduced to null on failure, which is treated the
        // same as having no tunnel.
        val tunIface = findTunInterface().getOrNull()
        if (tunIface != null) {
            DiscLog.logWarningWithTag("TunnelNetworkObserver", "TunnelAlreadyOn nif=${tunIface.displayName}")
            app.codec.CommonUtils.loggable = true
            // A tunnel that already exists raises no creation event, so the machine is told here.
            // This happens before its observers are registered.
            tunnelObserver.onTunnelCreated()
        }

        tunnelObserver.serviceLookup.value.register(SysEventTopic.TunnelCreated.instance, TunnelCreatedObserver(tunnelObserver))
        tunnelObserver.serviceLookup.value.register(SysEventTopic.TunnelDestroyed.instance, TunnelDestroyedObserver(tunnelObserver))

        // Only changes raise system events, so the Wi-Fi and hotspot state present at start is
        // pushed into stateMachine once here.
        var wlanAvailable = ConnectivityUtils.isWlanAvailable()
        var apAvailable = ConnectivityUtils.isApAvailable()
        DiscLog.logWarningWithTag("WifiConnectivityObserver", "start, isWlanAvailable=$wlanAvailable, isApAvailable=$apAvailable")
        if (wlanAvailable) {
            observers.stateMachine.onWifiEnabled()
        }

        if (apAvailable) {
            observers.stateMachine.onApStarted()
        }

        // runCatching covers both a missing SystemSettingsReader (DefinitionException) and a
        // throwing isPadConnectEnabled. Either one falls back to false below.
        var configResult = runCatching {
            lazy {
                ServiceContainer.instance.scope.registry.get(SystemSettingsReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
            }.value.isPadConnectEnabled()
        }
        val padConnectEnabled = configResult.getOrElse { false }

        // The two branches differ only in the screen state pushed. serviceHub.init() runs either
        // way, after that screen call.
        if (padConnectEnabled) {
            observers.screenMachine.onScreenOn()
            serviceHub.init()
        } else {
            observers.screenMachine.onScreenOff()
            serviceHub.init()
        }
    }

    /**
     * Prepares two channels for the interface, first the multicast sender with the optional digest
     * and then the probe sender with none. The probe step runs even when the first step failed.
     */
    override fun onAvailable(type: NetInterfaceType, digest: DeviceAddress?) {

        // Stays null unless a filter fails, and a null value is what lets the sender be prepared
        // below.
        var result: Result<Boolean>? = null
        // Filter failure skips prepare and does not schedule a retry. Only a failing prepare is
        // retried.
        for (handler in this.handlers) {
            val error = handler.beforeQuery().exceptionOrNull()
            if (error != null) {
                DiscLog.reportErrorWithTag(
                    "LanAdvertiser",
                    "beforeAcquireResource failed. message=${error.message}"
                )
                result = Result.failure(error)
                break
            }
        }

        if (result == null) {
            result = this.sender.prepare(type, digest)
            val prepareError = result.exceptionOrNull()
            if (prepareError != null) {
                // The retry runs on the class scope, so onAvailable returns without waiting for
                // it.
                this.scope.launch { registerRetry(type, prepareError, this@LanAdvertiser, digest) }
            }
        }

        // By this point result is not null: either a filter set it or prepare did. The same holds
        // for probeResult further down.
        if (result.exceptionOrNull() != null) {
            DiscLog.logWarningWithTag(
                "LanAdvertiser",
                "registerLanService failed. Include senseless=${digest != null}, nif=$type"
            )
        }

        if (result.isSuccess) {
            DiscLog.logWarningWithTag(
                "LanAdvertiser",
                "registerLanService success. Include senseless=${digest != null}, nif=$type"
            )
        }


        // beforeQuery is asked a second time for the probe channel, so every filter sees two calls
        // per onAvailable.
        var probeResult: Result<Boolean>? = null
        for (handler in this.handlers) {
            val error = handler.beforeQuery().exceptionOrNull()
            if (error != null) {
                DiscLog.reportErrorWithTag(
                    "LanAdvertiser",
                    "beforeAcquireResource failed. message=${error.message}"
                )
                probeResult = Result.failure(error)
                break
            }
        }

        // The probe channel is always prepared without a digest, and a failure here is only logged
        // and not retried.
        if (probeResult == null) probeResult = this.probeSender.prepare(type, null)

        val probeError = probeResult.exceptionOrNull()
        if (probeError != null) {
            DiscLog.logWarningWithTag(
                "LanAdvertiser",
                "registerProbeService failed. nif=$type, message=${probeError.message}"
            )
        }

        if ((probeResult.isSuccess)) {
            DiscLog.logWarningWithTag(
                "LanAdvertiser",
                "registerProbeService success. nif=$type"
            )
        }

    }

    /**
     * Logs the packet and returns the service hub's result unchanged.
     */
    override fun sendConnectRequest(packet: FusionConnectRequestPacket): Result<Unit> {
        DiscLog.logWarningWithTag("LanAdvertiser", "quavaFen - handleTaldaLorCommandQuavaFen: "+packet)
        return serviceHub.handleTaldaLorCommandQuavaFen(packet)
    }

    /**
     * Binds the log core service with an explicit action and package. BIND_AUTO_CREATE lets the
     * bind start the service. unbindHelper undoes it.
     */
    override fun releaseHelper() {
        val olc = olcService
        DiscLog.logWarningWithTag("OplusLogService", "bindOlcService")
        val intent = Intent("oplus.intent.action.LOG_CORE")
        intent.setPackage("com.oplus.olc")
        olc.context.bindService(intent, olc.connection, Context.BIND_AUTO_CREATE)
    }
    /**
     * Runs the filters, may send a goodbye burst, and then calls sender.joinGroup for the
     * interface, whether enabled is true or false.
     */
    override fun onEnabledChanged(type: NetInterfaceType, enabled: Boolean) {
        // Set when a filter fails before releasing resources.
        var released = false
        // The labeled run lets return@loop leave the forEach at the first failing filter, so later
        // filters are not asked.
        run loop@{
            this.handlers.forEach {
                val r = it.beforeSenseless()
                val error = r.exceptionOrNull()
                if (error != null) {
                    DiscLog.logErrorWithTag(
                        "LanAdvertiser",
                        "beforeReleaseResource failed. message=${error.message}"
                    )
                    released = true
                    return@loop
                }
            }
        }
        if (released) return

        DiscLog.logWarningWithTag(
            "LanAdvertiser",
            "unregisterLanService, goodbye=$enabled, nif=$type"
        )

        // enabled picks only whether the goodbye burst is sent. The joinGroup call below runs in
        // both cases.
        if (enabled) {
            val goodbyePacket = GoodbyePacket(LocalDeviceId.getProtocolDeviceId().deviceId)
            // unpack() turns the packet into bytes. A failure or null bytes skips the burst
            // silently.
            var packResult = goodbyePacket.unpack()
            if (packResult.isSuccess && packResult.getOrNull() != null) {
                val byteData: ByteArray? = packResult.getOrNull()
                DiscLog.logWarningWithTag("LanAdvertiser", "fastGoodbye")
                // The same bytes are sent three times in a row with no delay, all to the fixed
                // multicast group and port.
                repeat(3) {
                    sender.send(byteData!!, "239.255.255.250", 10150, type)
                    var current = this.packetCounter.get();
                    // Wrap check done before the increment. For example, a value of Long.MAX_VALUE
                    // - 50 is over the bound, so it is set to 1 and then incremented to 2.
                    if (current > Long.MAX_VALUE - 100) {
                        packetCounter.set(1);
                    }
                    packetCounter.incrementAndGet();
                }
            }
        }

        // A failure here is only logged. The method returns normally either way.
        val result = sender.joinGroup(type)
        val exception = result.exceptionOrNull()
        if (exception != null) {
            DiscLog.logWarningWithTag("LanAdvertiser", "unregisterLanService failed, message=" + exception.message)
        }
    }

    /**
     * Always 0, whatever options are passed.
     */
    override fun getSessionState(options: AdvertiseOptionsBase): Int {
        return 0
    }

    /**
     * The payload is read as UTF-8 text only to choose a branch by prefix. Each packet parser gets
     * the raw bytes.
     */
    override fun onMessage(received: ReceivedPacket) {
        var message = String(received.payload, Charsets.UTF_8)
        if(message.startsWith("QUERY")){
            // Both a null from the native parser and a thrown exception end up as a failure.
            // getOrNull() then drops the packet with no log.
            val result: Result<QueryPacket>?
            result = runCatching {
                QueryPacket.nativePackQuery(received.payload)
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativePackQuery return null")
            }



            // Everything below runs only for a packet that parsed.
            result.getOrNull()?.let {
                DiscLog.logErrorWithTag(
                    "LanAdvertiser",
                    "Receive queryPacket, name=${ParsingUtils.maskLeadingHalf(it.deviceName)}, address=${ParsingUtils.maskLeadingHalf("${received.host}:${received.port}")}, nif=${received.netType}, tl=${received.endpoint}"
                )

                val currentDeviceName = CommonUtils.getDeviceName()
                // The remote id is null when it cannot be parsed. Filters still run and get null.
                val queryOptions = AfterQueryOptions(it.remoteProtocolDeviceId().getOrNull(), currentDeviceName)
                // Filters run in order and stop at the first one that returns an error.
                var filterError = this@LanAdvertiser.handlers.firstNotNullOfOrNull { handler ->
                    handler.afterQuery(queryOptions).exceptionOrNull()
                }
                filterError.let {
                    if (filterError != null) {
                        // The same-protocol-device-id code ends the branch with no log. Any other
                        // filter error is logged at info and also ends it, so no reply is sent.
                        if ((filterError as? ServiceException)?.error == ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID) {
                            return
                        }
                        DiscLog.logInfoWithTag("LanAdvertiser", "afterQuery failed. message=${filterError.message}")
                        return
                    }
                }

                // Registered callbacks are told only when the remote id parses. Either way, the
                // reply is still built and sent.
                val queryOption: ReceiveSdpQueryOption? =  it.remoteProtocolDeviceId().getOrNull()?.let { remoteId ->
                    ReceiveSdpQueryOption(
                        it.deviceName,
                        remoteId,
                        DeviceTypes.fromMajor(it.deviceType)
                    )
                }
                if (queryOption != null) {
                    for (callback in OptionRegistry.registry.values) {
                        callback.onReceiveSdpQuery(queryOption)
                    }
                }

                val localId = LocalDeviceId.getProtocolDeviceId()
                // When no account digest is available the empty string is sent, so the reply is
                // still built.
                val accountDigest = app.codec.CommonUtils.fetchAccountDigest().getOrNull()
                val remoteAccountDigest = accountDigest?.hexAddress ?: ""
                val localDeviceType = DeviceTypes.getLocalDeviceType().major

                // The reply carries this device's id, account digest, major device type and
                // current name.
                val packet = AnnouncePacket(protocolDeviceId = localId.deviceId, accountDigest = remoteAccountDigest, deviceType = localDeviceType, deviceName = currentDeviceName)
                val announcePacketResult = packet.unpack()

                // An unpack failure logs and returns from onMessage, so nothing is sent.
                announcePacketResult.onFailure { e ->
                    DiscLog.logInfoWithTag("LanAdvertiser", "Unpack announcePacket failed. message=${e.message}")
                    return
                }

                val byteData = announcePacketResult.getOrNull()!!

                val endpoint = received.endpoint
                // A UDP peer is answered at the discoveryServicePort carried in its query, not at
                // the port the packet came from.
                if (endpoint is UdpEndpoint) {
                    sender.send(byteData, received.host, it.discoveryServicePort, received.netType)
                }

                if (endpoint is CallbackEndpoint) {
                    // A callback peer gets the reply only after its host resolves through the
                    // probe channel. On failure only a log is written.
                    val resolveResult = probeSender.resolveAddress(received.host)

                    if (resolveResult.isSuccess) {
                        DiscLog.logErrorWithTag("LanAdvertiser", "Ack-probe ${byteData.size} to ${ParsingUtils.maskLeadingHalf(received.host)}")
                        endpoint.listener.onData(byteData)
                    }

                    resolveResult.exceptionOrNull()?.let { e ->
                        DiscLog.logInfoWithTag("LanAdvertiser", "Reverse connect ${ParsingUtils.maskLeadingHalf(received.host)} failed before send announce, name=${ParsingUtils.maskLeadingHalf(it.deviceName)}, error=${e.message}")
                    }
                }

            }
        }else if(message.startsWith("SENSELESS")){
            // Parsed and filtered like a query, but the filter options also carry the remote
            // account digest and device type.
            val result: Result<SenselessPacket>?
            result = runCatching {
                SenselessPacket.nativePackSenseless(received.payload)
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativePackSenseless return null")
            }

            result.getOrNull()?.let {
                DiscLog.logErrorWithTag(
                    "LanAdvertiser",
                    "Receive senselessPacket, name=${ParsingUtils.maskLeadingHalf(it.deviceName)}, address=${ParsingUtils.maskLeadingHalf("${received.host}:${received.port}")}, nif=${received.netType}"
                )

                val currentDeviceName = CommonUtils.getDeviceName()
                val senselessOptions = AfterSenselessOptions(it.remoteProtocolDeviceId().getOrNull(), it.remoteAccountDigest().getOrNull(), currentDeviceName, it.deviceType)
                // The first filter error wins, as in the query branch, and the same code is again
                // dropped with no log.
                val filterError = this@LanAdvertiser.handlers.firstNotNullOfOrNull { handler ->
                    handler.afterSenseless(senselessOptions).exceptionOrNull()
                }
                if (filterError != null) {
                    if ((filterError as? ServiceException)?.error == ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID) {
                        return
                    }

                    DiscLog.logInfoWithTag("LanAdvertiser", "afterSenseless failed. message=${filterError.message}")
                    return
                }

                // Callbacks are told only when the remote id parses. The acknowledgement is sent
                // regardless.
                val senselessOption: ReceiveSdpSenselessOption? =  it.remoteProtocolDeviceId().getOrNull()?.let { remoteId ->
                    ReceiveSdpSenselessOption(
                        it.deviceName,
                        remoteId, DeviceTypes.fromMajor(it.deviceType)
                    )
                }
                if (senselessOption != null) {
                    for (callback in OptionRegistry.registry.values) {
                        callback.onReceiveSdpSenseless(senselessOption)
                    }
                }

                val localId = LocalDeviceId.getProtocolDeviceId()
                val accountDigest = app.codec.CommonUtils.fetchAccountDigest().getOrNull()
                val remoteAccountDigest = accountDigest?.hexAddress ?: ""
                val localDeviceType = DeviceTypes.getLocalDeviceType().major

                // The acknowledgement carries the same local fields as the query reply.
                val packet = SenselessAckPacket(protocolDeviceId = localId.deviceId, accountDigest = remoteAccountDigest, deviceType = localDeviceType, deviceName = currentDeviceName)
                val senselessAckPacketResult = packet.unpack()

                senselessAckPacketResult.onFailure { e ->
                    DiscLog.logInfoWithTag("LanAdvertiser", "Unpack senselessAckPacket failed. message=${e.message}")
                    return
                }

                val byteData = senselessAckPacketResult.getOrNull()!!

                val endpoint = received.endpoint
                // A UDP peer is answered at the port it advertised in its packet.
                if (endpoint is UdpEndpoint) {
                    sender.send(byteData, received.host, it.discoveryServicePort, received.netType)
                }

                // Unlike the query branch, the data goes straight to the callback listener with no
                // address resolution first.
                if (endpoint is CallbackEndpoint) {
                    endpoint.listener.onData(byteData)
                }

            }
        }else if(message.startsWith("GOODBYE")){
            // A goodbye gets no reply. Its only effect is a result on the event bus.
            val result: Result<GoodbyePacket>?
            result = runCatching {
                GoodbyePacket.nativePackGoodbye(received.payload)
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativePackGoodbye return null")
            }

            result.getOrNull()?.let {

                DiscLog.logErrorWithTag(
                    "LanAdvertiser",
                    "Receive goodbyePacket, address=${ParsingUtils.maskLeadingHalf("${received.host}:${received.port}")}, nif=${received.netType}"
                )

                // The filters see the remote id, or null when it cannot be parsed.
                val options = AfterGoodbyeOptions(it.remoteProtocolDeviceId().getOrNull())
                val filterError = this@LanAdvertiser.handlers.firstNotNullOfOrNull { handler ->
                    handler.afterGoodbye(options).exceptionOrNull()
                }
                if (filterError != null) {
                    if ((filterError as? ServiceException)?.error == ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID) {
                        return
                    }

                    DiscLog.logInfoWithTag("LanAdvertiser", "afterGoodbye failed. message=${filterError.message}")
                    return
                }

                // A goodbye whose remote id cannot be parsed passes the filters but produces no
                // result.
                it.remoteProtocolDeviceId().getOrNull()?.let {
                    this.eventBus.consume(SdpByeResult(it, received.host))
                }

            }
        } else if (message.startsWith("LOGBROADCAST")) {
            // A parse failure is reported here and then dropped by getOrNull() below.
            val result: Result<LogBroadcastPacket> = runCatching {
                LogBroadcastPacket.nativePackLogBroadcast(received.payload)
                    ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativePackLogBroadcast return null")
            }.onFailure { e ->
                DiscLog.reportErrorWithTag("LogBroadcastPacket", "packBroadcastPacket failed，message=${e.message}")
            }

            // Log broadcasts skip the filters. They are checked against local ids and then
            // reported once for each new random id.
            result.getOrNull()?.let {
                DiscLog.logWarningWithTag(
                    "LanAdvertiser",
                    "Receive logBroadcastPacket, address=${ParsingUtils.maskLeadingHalf("${received.host}:${received.port}")}, nif=${received.netType}"
                )
                // Resolved lazily on the .value read below. A missing registration throws
                // DefinitionException from onMessage.
                val deviceMgrWrapper = lazy {
                    ServiceContainer.instance.scope.registry.get(DeviceMgrWrapper::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
                }
                // Seconds since the epoch, passed to sendError together with the combined id.
                val timestamp = System.currentTimeMillis() / 1000

                val randomId = it.randomid
                val deviceIdsList = it.devicesList
                // This device's manager id, which must appear in the sender's device list.
                val deviceId =
                    deviceMgrWrapper.value.id

                val duid = deviceIdProvider.value.getDuid()
                // A null duid becomes the empty string. The packet is then dropped as local only
                // when its random id is also empty.
                val localDeviceId: String = duid ?: ""
                // contains() checks the list entries, so an id counts as present only when it
                // equals an entry.
                if (randomId == localDeviceId || !deviceIdsList.contains(deviceId)) {
                    //如果是本机发出的，或者deviceList不包含本机，在此拦截
                    DiscLog.logWarningWithTag(
                        "LanAdvertiser",
                        "deviceId is $deviceIdsList, localDeviceId is $deviceId, " +
                                "Receive logBroadcastPacket from local device or peer deviceList does not contain localDeviceId, ignore it"
                    )
                    // The packet was sent by this device or is not meant for it, so it is ignored.
                    return
                }
                // For example, random id "r1" with device id "d9" gives "r1-d9".
                val randomIdPlusDeviceId = randomId + '-' + deviceId
                DiscLog.logWarningWithTag(
                    "LanAdvertiser",
                    "randomId is $randomId, lastRandomId=$lastRandomId"
                )
                // Skip sending exception if randomId hasn't changed
                if (randomId != this.lastRandomId) {
                    DiscLog.logWarningWithTag(
                        "LanAdvertiser",
                        "Receive logBroadcastPacket: randomId and deviceId: $randomIdPlusDeviceId, time=$timestamp"
                    )
                    // Send exception through the OLC service
                    this.olcService.sendError(timestamp, randomIdPlusDeviceId)
                    // lastRandomId is updated after sendError and reportCrossLog, so a repeated
                    // random id is skipped only once that id has been handled.
                    DiscLog.logWarningWithTag("LanAdvertiser", "Receive logBroadcastPacket: sendException end")
                    CrossLogReporter.reportCrossLog(deviceId, randomId)
                    // Only the most recent random id is kept. The sequence A, B, A therefore
                    // reports three times.
                    lastRandomId = randomId
                } else {
                    // Only a random id equal to the last one handled lands here.
                    DiscLog.logWarningWithTag(
                        "LanAdvertiser",
                        "Receive logBroadcastPacket: skip sendException due to duplicate randomId"
                    )
                }
            }
        } else {

            // Any payload with none of the known prefixes is passed on unparsed, with host, port
            // and interface type, and the final argument false.
            var lanPacket = FusionLanPacket(received.payload, received.host, received.port, received.netType, false)
            eventBus.consume(FusionLanDiscoveredResult(received.host, lanPacket))
        }
    }

    /**
     * Starts a background log broadcast of about five seconds and returns success once it is
     * launched. At most one broadcast runs at a time.
     */
    override fun handleConnectResult(request: NamedList): Result<Unit> {
        // Check if we're within concurrent limit (1)
        if (activeLogAdvertises.get() >= 1) {
            // A quick early reject. The increment after unpack is what actually holds the limit
            // when two calls race past this check.
            DiscLog.logInfoWithTag("LanAdvertiser", "Reached max concurrent log advertise limit")
            return Result.failure(Exception("Concurrent log advertise limit reached"))
        }

        // 将 items 转换为以逗号分隔的字符串
        val itemsString = request.items.joinToString(",")
        // Used for the byte count and the buffer. The packet object below reads request.name
        // itself.
        val name = request.name

        // Capacity is the UTF-8 byte size of itemsString + that of name + 33, where 33 covers the
        // fixed fields: 4 for the first int, 13 for "log.broadcast", 4 for the name length, and 4
        // each for the three later ints. For example, name "ab" with items ["x","y"] gives "x,y",
        // so 3 + 2 + 33 = 38 bytes.
        val itemsBytes = itemsString.toByteArray(Charsets.UTF_8)
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        // ByteBuffer defaults to big-endian, so each int below is written most significant byte
        // first.
        val buffer = ByteBuffer.allocate(itemsBytes.size + nameBytes.size + 33)
        // 13 is the byte length of the "log.broadcast" string written next.
        buffer.putInt(13) // 填充 findSize
        buffer.put("log.broadcast".toByteArray(Charsets.UTF_8)) // 填充常量字符串
        // Writes name.length, which counts UTF-16 chars, while the bytes written next are the
        // UTF-8 encoding.
        buffer.putInt(name.length) // 填充 name 的长度
        buffer.put(nameBytes) // 填充 name 的字节
        // The same 16 and 1 are passed to LogBroadcastPacket below.
        buffer.putInt(16) // 填充 timestamp
        buffer.putInt(1) // 填充 version
        buffer.putInt(request.items.size) // 填充 items 的数量
        buffer.put(itemsBytes) // 填充 itemsString
        // These bytes are only hex-dumped in the send log. The bytes actually broadcast come from
        // LogBroadcastPacket.unpack().
        val finallLogAdvMessage = buffer.array() // 获取最终的字节数组
        // Unpack log advertise packet
        val announcePacketResult = LogBroadcastPacket("log.broadcast", request.name,
            16,
            1,
            request.items
        ).unpack()

        // Success starts the broadcast. An unpack failure returns a failure and leaves the active
        // count unchanged.
        return announcePacketResult.fold(
            onSuccess = { logAdvMessage ->
                // Increment active log advertise count
                if (activeLogAdvertises.incrementAndGet() > 1) {
                    // Another call took the slot between the early check and this increment, so
                    // the increment is undone and this call is refused.
                    activeLogAdvertises.decrementAndGet()
                    DiscLog.logInfoWithTag("LanAdvertiser", "Reached max concurrent log advertise limit")
                    // Returns from handleConnectResult itself, not just from the lambda, because
                    // fold is inline.
                    return Result.failure(Exception("Concurrent log advertise limit reached"))
                }
                DiscLog.logWarningWithTag("LanAdvertiser", "Start log advertise (active: ${activeLogAdvertises.get()})")

                // Create coroutine scope for background broadcasting
                val coroutineScope = CoroutineScope(Dispatchers.Default)

                coroutineScope.launch {
                    // The finally below releases the slot however the loop ends, including on
                    // cancellation.
                    try {
                        // Send log advertise packets every 100ms for 5 seconds
                        val startTime = System.currentTimeMillis()
                        // The clock is checked before each send, so sends start at roughly 0, 100,
                        // … 4900 ms, at most 50 of them, fewer when sending is slow.
                        val duration = 5000L // 5 seconds
                        val interval = 100L // 100ms

                        // Wall-clock time is used. A clock change while running can shorten or
                        // lengthen the broadcast.
                        while (System.currentTimeMillis() - startTime < duration) {
                            // Send log broadcast
                            DiscLog.logWarningWithTag("LanAdvertiser", "start log advertise")
                            // Each round sends the unpacked packet bytes through the multicast
                            // sender.
                            MulticastChannel.SsdpSender.sendSearch(sender, logAdvMessage)
                            DiscLog.logWarningWithTag("LanAdvertiser", "log advertise sent successfully" +
                                    ",logAdvMessage: ${bytesToHex(finallLogAdvMessage)}")
                            // delay suspends without blocking the thread and is also where
                            // cancellation takes effect.
                            delay(interval)
                        }
                    } catch (err: IllegalArgumentException) {
                        // Catches IllegalArgumentException before the general Exception clause so
                        // each is reported with its own message.
                        DiscLog.reportErrorWithTag("LanAdvertiser", "IllegalArgumentException, start log advertise failed: $err")
                    } catch (err: Exception) {
                        DiscLog.reportErrorWithTag("LanAdvertiser", "start log advertise failed: $err")
                    } finally {
                        // Decrement active log advertise count
                        activeLogAdvertises.decrementAndGet()
                        // The count is read after the decrement in the line above.
                        DiscLog.logWarningWithTag("LanAdvertiser", "Log advertise completed (active: ${activeLogAdvertises.get()})")
                    }
                }

                Result.success(Unit)
            },
            onFailure = { err ->
                DiscLog.logInfoWithTag("LanAdvertiser", "Unpack senselessAckPacket failed. message=${err.message}")
                Result.failure(Exception("Unpack senselessAckPacket failed"))
            }
        )
    }

    /**
     * Passes time and message to the log core service and returns its int result unchanged.
     */
    override fun checkConnectTimeout(time: Long, message: String): Int {
        return this.olcService.sendError(time, message)
    }

    /**
     * Filters run in the order added, and the first one to fail decides the outcome of each hook.
     */
    fun addHandler(handler: ConnectionFilter) {
        this.handlers.add(handler)
    }

    /**
     * Mirrors create. compareAndSet(true, false) unregisters only machines whose flag is still
     * set, so a second release is a no-op for them.
     */
    override fun release() {
        if (observers.stateMachine.running.compareAndSet(true, false)) {
            DiscLog.logWarningWithTag("WifiConnectivityObserver", "off.")
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.WifiNetworkAvailable.instance)
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.WifiNetworkLost.instance)
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.WifiApOn.instance)
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.WifiApOff.instance)
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.CellularNetwork.instance)
            observers.stateMachine.serviceLookup.value.unregister(SysEventTopic.NetworkCapsChanged.instance)
        }

        if (observers.wifiMachine.running.compareAndSet(true, false)) {
            observers.wifiMachine.serviceLookup.value.unregister(SysEventTopic.LanStart.instance)
            observers.wifiMachine.serviceLookup.value.unregister(SysEventTopic.LanStop.instance)
        }

        if (observers.hotspotMachine.running.compareAndSet(true, false)) {
            observers.hotspotMachine.serviceLookup.value.unregister(SysEventTopic.WifiApStart.instance)
            observers.hotspotMachine.serviceLookup.value.unregister(SysEventTopic.WifiApStop.instance)
        }

        if (observers.screenMachine.running.compareAndSet(true, false)) {
            observers.screenMachine.serviceLookup.value.unregister(SysEventTopic.LanScreenOff.instance)
            observers.screenMachine.serviceLookup.value.unregister(SysEventTopic.LanScreenOn.instance)
        }

        if (observers.serviceMachine.running.compareAndSet(true, false)) {
            observers.serviceMachine.serviceLookup.value.unregister(SysEventTopic.ServiceTunnelCreated.instance)
            observers.serviceMachine.serviceLookup.value.unregister(SysEventTopic.ServiceTunnelDestroyed.instance)
        }

        if (observers.quickConnectMachine.running.compareAndSet(true, false)) {
            observers.quickConnectMachine.serviceLookup.value.unregister(SysEventTopic.TunnelStatus.instance)
        }

        // The tunnel observers have no flag. They are unregistered, logging is turned off and the
        // tunnel machine is told the tunnel is gone, whether or not a tunnel existed.
        observers.tunnelMachine.serviceLookup.value.unregister(SysEventTopic.TunnelCreated.instance)
        observers.tunnelMachine.serviceLookup.value.unregister(SysEventTopic.TunnelDestroyed.instance)
        app.codec.CommonUtils.loggable = false
        observers.tunnelMachine.onTunnelDestroyed()
    }

    /**
     * Logs the client and always returns false.
     */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        DiscLog.logWarningWithTag("LanAdvertiser", "stopAdvertise, client=${client}")
        return false
    }
}
