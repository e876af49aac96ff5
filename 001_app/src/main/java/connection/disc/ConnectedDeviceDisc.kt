/*
 * Defines the device-disc contract with its lazily created singleton, plus ConnectedDeviceDisc2,
 * which wires connection agents for senseless, active, NFC and further channels.
 * ConnectedDeviceDisc2 resolves its services and channels through lazies, so container lookups
 * happen on first use. removeListener drives startup: it stores the device handler, then launches
 * agent registrations on a Default-dispatcher scope, each pairing a channel with the shared
 * ResponseLogger and a ChannelEventListener. createDisplayDevice maps a session and an agent event
 * to a DisplayDevice and reports it to that handler.
 */
package connection.disc

import app.connection4.DeviceConnectionState
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.connector.ConnectorType
import app.contract.DeviceType2
import connection.ConnectionEventListener
import android.util.Log
import androidx.annotation.VisibleForTesting
import account2.AccountInfo
import app.advertise.ByteIdHolder
import app.common.CommonHelper
import app.connection4.AccountType
import app.connection4.DisplayDeviceMapper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.ConnectionLog
import app.senseless.SenselessController
import app.senseless.SenselessFeatureImpl
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.AgentEventType
import connection.AgentLink
import connection.ConnectionAgent
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nfc5.RemoteResultWrapper
import pair2.PairDevice
import sysevent.SysEventTopic

interface ConnectedDeviceDisc {
    fun filterDevices(capabilities: Set<DeviceType2?>): ArrayList<DisplayDevice>

    fun updateDevice(
        device: DisplayDevice,
        state: DeviceConnectionState,
        types: List<ConnectorType>?
    )

    fun getDevicesById(deviceTypes: Set<DeviceType2>): ArrayList<DisplayDevice>

    fun addCallback(msgSend: (List<DisplayDevice>) -> Unit)

    fun findDevice(id: String): DisplayDevice?

    fun removeDevice(id: String)

    fun getDevices(): ArrayList<DisplayDevice>

    fun addAgent(uuid: String, agent: DeviceListener)

    fun clear()

    fun setListener(listener: ConnectionEventListener)

    companion object {
        // SYNCHRONIZED mode makes concurrent first calls of getInstance share one
        // DeviceDiscSchedulerImpl.
        private val instance: Lazy<DeviceDiscSchedulerImpl> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceDiscSchedulerImpl() }

        // Returns the interface type, so callers see only ConnectedDeviceDisc members.
        fun getInstance(): ConnectedDeviceDisc {
            return instance.value
        }
    }
}

class ConnectedDeviceDisc2 : DeviceDiscListenerRegistry {

    /**
     * Dispatchers.Default is added last, so it replaces any dispatcher in the default context and
     * every launch in this class runs on the Default pool.
     */
    internal val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)
    internal val featureGate: SenselessController = SenselessFeatureImpl()
    /**
     * agentProvider resolves on the first getAgent call; a missing registration throws
     * DefinitionException there rather than during construction.
     */
    private val agentProvider: Lazy<ConnectionCoordinatorProxy> = lazy(ConnectionServiceResolver)

    internal val accountService: Lazy<AccountInfo> = lazy(AccountServiceResolver)
    internal val deviceRepository = lazy(SenselessServiceResolver)
    internal val senselessChannel: Lazy<AgentClient> = lazy(ConnectionStateResolver)
    internal val secondSenselessChannel: Lazy<AgentClient> = lazy(AcceptedStatusLambda.instance)
    internal val channelHolder = lazy(OpenedStateResolver)
    /**
     * sessionChannel and both NFC channels are first read inside the launched registration
     * coroutines, so their lookups run off the calling thread.
     */
    private val sessionChannel: Lazy<AgentClient> = lazy(AcceptedStateResolver)
    private val nfcChannel: Lazy<AgentClient> = lazy(OpenedChannelProvider(this))
    private val nfcChannelTwo: Lazy<AgentClient> = lazy(AcceptedChannelProvider(this))
    /**
     * One ResponseLogger instance is shared by every ConnectionAgent built in this class and is
     * exposed as state.
     */
    private val agentPacket = ResponseLogger.instance
    internal val state get() = agentPacket
    /**
     * Its fired flag guards the one-time NfcChannelEvent subscription in removeListener.
     */
    private val nfcRegistrar = OneShotTrigger(MultiSwitchChangedRef(this))

    /**
     * runWhenReady receives SenselessFeatureUpdater, which registers or removes the senseless
     * agents depending on isRunning; the cast holds because featureGate is built as
     * SenselessFeatureImpl.
     */
    init {
        (featureGate as SenselessFeatureImpl).runWhenReady(SenselessFeatureUpdater(this))
    }

    fun getAgent(): ConnectionCoordinatorProxy = agentProvider.value

    fun registerChannelCallback() {
        // The lazy is read at once, so RemoteResultWrapper is resolved again on every call; an
        // unregistered wrapper throws DefinitionException, while a null delegate is only logged
        // and nothing is registered.
        val wrapper = lazy {
            ServiceContainer.context.registry.resolve(RemoteResultWrapper::class.java) as RemoteResultWrapper?
                ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
        }.value
        val callback = ChannelEventListener(this, fromNfc = true)
        val delegate = wrapper.delegate
        Log.d("PTC.NFC.NfcCore", "registerChannelCallback" + ": delegate=" + delegate)
        delegate?.registerChannelCallback(callback)
    }

    @VisibleForTesting
    internal fun onAgentCallback(agentClient: ConnectionAgent, eventType: AgentEventType, sessionInfo: AgentLink?) {
        ConnectionLog.logConnectionInfoWithTag(
            "ConnectedDeviceDisc",
            "agent callback, channelName is ${agentClient.client.channelName}, role is ${agentClient.client.role}, event type is ${eventType.name}, connectorType is ${sessionInfo?.connectorType}"
        )
    }

    /**
     * Single slot: addListener overwrites any earlier listener.
     */
    var clientListener: ConnectionEventListener? = null
    /**
     * Set by removeListener; createDisplayDevice reports each built device through it and skips
     * reporting while it is null.
     */
    var deviceCallback: ((EventScope, DisplayDevice, DeviceConnectionState) -> Unit)? = null

    @VisibleForTesting
    fun createDisplayDevice(session: PairDevice, stateType: AgentEventType): DisplayDevice {
        var accountType: AccountType = AccountType.NO_ACCOUNT
        var deviceType: ByteIdHolder = ByteIdHolder(1)

        // Example: AGENT_CONNECTED with a base16 key and a logged-in account gives CONNECTED,
        // SAME_ACCOUNT and ByteIdHolder(0); without a base16 key, DIFFERENT_ACCOUNT and
        // ByteIdHolder(1); any other event gives DISCONNECTED, NO_ACCOUNT and ByteIdHolder(1).
        val state = if (stateType == AgentEventType.AGENT_CONNECTED) {
            if (session.isKeyBase16()) {
                deviceType = ByteIdHolder(0)
                // Within this method the account service is read only on this path, so other
                // events never trigger its lookup.
                accountType = if (accountService.value.isLoggedIn) AccountType.SAME_ACCOUNT else AccountType.DIFFERENT_ACCOUNT
            } else {
                accountType = AccountType.DIFFERENT_ACCOUNT
            }
            DeviceConnectionState.CONNECTED
        } else {
            DeviceConnectionState.DISCONNECTED
        }

        return DisplayDeviceMapper.fromInfoWithDefaults(session, state, accountType, deviceType).apply {
            // connectState gets the session's connector type set to true for both outcomes, before
            // the callback sees the device.
            connectState.put(session.connectorType, true)
            deviceCallback?.invoke(EventScope.CONNECTED_DISC, this, state)
        }
    }

    fun registerSenselessAgent() {
        // Two independent coroutines register the two senseless channels, each with its own
        // non-NFC listener; they may complete in either order.
        scope.launch { getAgent().runConnectionTask(ConnectionAgent(senselessChannel.value, agentPacket), ::onAgentCallback, ChannelEventListener(this@ConnectedDeviceDisc2, fromNfc = false)) }
        scope.launch { getAgent().runConnectionTask(ConnectionAgent(secondSenselessChannel.value, agentPacket), ::onAgentCallback, ChannelEventListener(this@ConnectedDeviceDisc2, fromNfc = false)) }
    }

    private fun registerActiveAgent() {
        scope.launch { RegisterActiveAgentCoroutine(this@ConnectedDeviceDisc2).run() }
        // Alongside the job launched above, the ACCEPTED session channel is registered as a
        // non-NFC agent.
        scope.launch { getAgent().runConnectionTask(ConnectionAgent(sessionChannel.value, agentPacket), ::onAgentCallback, ChannelEventListener(this@ConnectedDeviceDisc2, fromNfc = false)) }
    }

    private fun registerNfcAgent() {
        // NFC agents pass true as the extra runConnectionTask argument and use NFC-flagged
        // listeners.
        scope.launch { getAgent().runConnectionTask(ConnectionAgent(nfcChannel.value, agentPacket), ::onAgentCallback, ChannelEventListener(this@ConnectedDeviceDisc2, fromNfc = true), true) }
        scope.launch { getAgent().runConnectionTask(ConnectionAgent(nfcChannelTwo.value, agentPacket), ::onAgentCallback, ChannelEventListener(this@ConnectedDeviceDisc2, fromNfc = true), true) }
    }

    override fun addListener(listener: ConnectionEventListener) {
        clientListener = listener
    }

    /**
     * Stores the handler as deviceCallback and starts agent registration; the senseless steps run
     * only if the feature gate reports running at this moment.
     */
    override fun removeListener(listener: DeviceDiscCallbackHandler) {
        deviceCallback = listener

        if (featureGate.isRunning()) {
            registerChannelCallback()
            registerSenselessAgent()
        }

        // Active, OPhone-job and NFC registrations launch again on each call; only the NFC event
        // subscription below is one-shot.
        registerActiveAgent()
        scope.launch { RegisterOPhoneAgentJob(this@ConnectedDeviceDisc2).run() }
        registerNfcAgent()

        // Subscribe to the NFC channel event only once
        val registrar = nfcRegistrar
        // compareAndSet lets exactly one caller subscribe, even when calls race on different
        // threads.
        if (registrar.fired.compareAndSet(false, true)) {
            (registrar.busService as EventBusRegistry).subscribe(SysEventTopic.NfcChannelEvent, ChannelSwitchLambda(registrar))
        }
    }

}
