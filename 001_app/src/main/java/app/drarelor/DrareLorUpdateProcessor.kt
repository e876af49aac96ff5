package app.drarelor

import app.common.NetworkStateParser
import app.logging2.TaggedLogger
import app.wifip2p.P2pConnectionInfo
import hotspot.model.NetworkInfo2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import p2p.info.P2pInfoException

/**
 * Keeps this device's Wi-Fi, soft-AP, P2P and TDLS state (networkInfo) current. BleServiceMonitor
 * hands it the system's events; each event makes an UpdateEvent from a copy of the state in its own
 * coroutine, and broadcastEventCoroutine applies the events in the order they came.
 */
class DrareLorUpdateProcessor : ReceiverListener {
    val logger = TaggedLogger("DrareLorUpdateProcessor", "DrareLorSource")

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val networkInfo = NetworkInfo2()

    val collector by lazy { DrareLorCollector() }

    /** Set to 2 by TimeoutTask when the internal P2P_TCP exchange times out. */
    @Volatile
    var timeoutState = 0

    /** The last slot queued; the first event waits on a slot that is already complete. */
    private var lastSlot = BroadcastSlot(CompletableDeferred(null), null).also { it.completion.complete(true) }

    init {
        BleServiceMonitor(this)
    }

    enum class EventType {
        WIFI_STATE_CHANGED_TYPE,
        SOFT_AP_STATE_TYPE,
        P2P_STATE_CHANGED_TYPE,
        P2P_CONNECTION_CHANGED_TYPE,
        P2P_THIS_DEVICE_CHANGED_TYPE,
        TDLS_CONNECTION_STATE_CHANGED_TYPE,
    }

    /** The state after one event (a copy), and what kind of event made it. */
    class UpdateEvent {
        var networkInfo = NetworkInfo2()
        var eventType = EventType.WIFI_STATE_CHANGED_TYPE
    }

    /** One event in the queue: applied once eventDeferred is done and previousSlot's completion came. */
    class BroadcastSlot(val eventDeferred: Deferred<UpdateEvent?>, var previousSlot: BroadcastSlot?) {
        val completion = CompletableDeferred<Boolean>()
    }

    fun isP2pInfoChanged(p2pInfo: NetworkInfo2.P2pInfo): Boolean = p2pInfo != networkInfo.p2pInfo

    fun isLanInfoChanged(lanInfo: NetworkInfo2.LanInfo): Boolean = lanInfo != networkInfo.lanInfo

    /**
     * Queues one event: [update] makes it (or null) in its own coroutine, and it is applied after
     * the events queued before it. An update that fails queues null, so later events still apply.
     */
    private fun post(update: suspend (CompletableDeferred<UpdateEvent?>) -> Unit) {
        val channel = CompletableDeferred<UpdateEvent?>()
        val slot = synchronized(this) { BroadcastSlot(channel, lastSlot).also { lastSlot = it } }
        scope.launch {
            try {
                update(channel)
            } catch (e: Exception) {
                logger.error("update network info error: ${e.message}", e)
            } finally {
                channel.complete(null)
            }
        }
        scope.launch { broadcastEventCoroutine(slot, this@DrareLorUpdateProcessor) }
    }

    override fun setReconnectFlag(enabled: Boolean) = post { p2pStateChangedCoroutine(this, enabled, it) }

    override fun triggerInitReconnect(enabled: Boolean) = post { softApStateCoroutine(this, enabled, it) }

    override fun pokeLiveData() = post { p2pThisDeviceCoroutine(this, it) }

    override fun notifyState(state: Int) = post { wifiStateCoroutine(this, state, it) }

    override fun setCurrentNetwork(connectionInfo: P2pConnectionInfo?, networkState: NetworkStateParser?) = post {
        if (connectionInfo != null && networkState != null) {
            OnP2pConnectionChanged(this, connectionInfo, networkState, it).run()
        }
    }

    override fun setP2pFlag(connected: Boolean) = post { tdlsConnectionCoroutine(this, connected, it) }

    /**
     * Reads the P2P group, this device, the P2P state and the p2p0 addresses (each waiting at most
     * 3 s) and sends a copy of the state with the new P2P info.
     */
    suspend fun handleConnectionChanged(
        connectionInfo: P2pConnectionInfo,
        networkState: NetworkStateParser,
        channel: CompletableDeferred<UpdateEvent?>,
    ) {
        val groupInfo = withTimeoutOrNull(3000L) { collector.getP2pGroupInfoSuspend() }
        val deviceInfo = withTimeoutOrNull(3000L) { collector.getP2pDeviceInfoSuspend() }
            ?: throw P2pInfoException("Unable to obtain local p2p device info!")
        val p2pState = withTimeoutOrNull(3000L) { collector.getP2pStateSuspend() }
            ?: throw P2pInfoException("Unable to obtain p2p state!")
        val addresses = withTimeoutOrNull(3000L) { getP2pLocalInterfaceInfoSuspend() } ?: Pair("", "")
        val p2pInfo = collector.buildP2pInfo(
            connectionInfo, groupInfo, networkState, deviceInfo, p2pState, addresses.first, addresses.second
        ).getOrThrow()
        val event = UpdateEvent()
        synchronized(networkInfo) {
            event.networkInfo = NetworkInfo2.NetworkInfoCopier.copy(networkInfo)
            event.networkInfo.p2pInfo = p2pInfo
            event.eventType = EventType.P2P_CONNECTION_CHANGED_TYPE
        }
        channel.complete(event)
    }
}
