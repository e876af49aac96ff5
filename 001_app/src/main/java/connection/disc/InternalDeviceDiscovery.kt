/*
 * Registers itself with the device discovery service when constructed and relays device-info found
 * and lost events to one stored handler. Each relayed event is tagged INTERNAL_DISC and carries
 * the matching connection state. The constructor resolves the device manager and builds a
 * discovery client from the OPENED senseless connection info. It sets that client on the discovery
 * before registering. Until removeListener stores a handler, events are dropped, and service found
 * and lost callbacks do nothing.
 */
package connection.disc

import app.connection4.ConnectionInfoProvider
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.discovery3.DiscoveredDeviceInfo
import app.listener2.AbstractDiscCallback
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConnectionEventListener
import connection.ConnectionStatus
import app.discovery3.DeviceConfig
import connection.connector.ConnectorType
import di.definition.DefinitionException
import discovery.usecase.DeviceDiscovery2
import discovery.usecase.DeviceDiscoveryLocator

/**
 * Internal device discovery
 */
internal class InternalDeviceDiscovery : AbstractDiscCallback(), DeviceDiscListenerRegistry {

    /**
     * The only receiver of found and lost events. It is set by removeListener and is null until
     * then.
     */
    private var listener: DeviceDiscCallbackHandler? = null

    init {
        // Reading deviceType forces the lazy, so a missing DeviceMgrWrapper binding throws
        // DefinitionException during construction.
        val deviceMgr by lazy(InternalDiscDeviceTypeResolver.instance)
        deviceMgr.device.deviceType

        val channelContext by lazy(InternalDiscOpenedChannelLambda.instance)

        // The OPENED senseless connection info is converted to an internal client, then to the
        // discovery client form that DeviceDiscovery2 takes.
        val agentClient = AgentClientUtils.toInternal(channelContext)
        val agentInfo = PantaUtils.toDiscoveryClient(agentClient)

        val discovery: DeviceDiscovery2 = lazy(DeviceDiscoveryLocator).value
        discovery.client = agentInfo

        // If the discovery has no service, no callback is registered and this instance never
        // receives events.
        val discServiceBinder = discovery.service
        discServiceBinder?.registerDeviceInfoCallback(this)
    }

    /**
     * Reports a found device to the listener
     */
    override fun onDeviceInfoFound(deviceInfo: DiscoveredDeviceInfo) {

        // Both conditions must hold: a pad found over another connector, or another device type
        // found over P2P TCP, is still reported.
        if (deviceInfo.preferConnectorType == ConnectorType.P2P_TCP &&
            deviceInfo.deviceType == DeviceType2.PAD
        ) {
            // Pads found over P2P TCP are not reported
            return
        }

        ConnectionLog.w("InternalDeviceDisc", "onDeviceInfoFound, deviceInfo=$deviceInfo")

        // A null listener makes this a no-op. The record is mapped with the DISCOVERED state, and
        // the same state is also passed on its own.
        listener?.invoke(
            EventScope.INTERNAL_DISC,
            DisplayDeviceMapper.fromRecord(deviceInfo, DeviceConnectionState.DISCOVERED),
            DeviceConnectionState.DISCOVERED,
        )
    }

    override fun onDeviceInfoLost(deviceInfo: DiscoveredDeviceInfo) {

        // Lost events skip the pad and P2P TCP filter, so a loss can be reported for a device
        // whose discovery was suppressed.
        listener?.invoke(
            EventScope.INTERNAL_DISC,
            DisplayDeviceMapper.fromRecord(deviceInfo, DeviceConnectionState.LOST),
            DeviceConnectionState.LOST,
        )
    }

    override fun addListener(callback: ConnectionEventListener) {
        // Only logs; the given listener is not stored.
        ConnectionLog.i("InternalDeviceDisc", "setChannelCallback")
    }

    override fun removeListener(callback: DeviceDiscCallbackHandler) {
        listener = callback
    }

    /** This discovery reports through the device info callbacks above only. */
    override fun onServiceFound(deviceConfig: DeviceConfig) {}

    override fun onServiceLost(deviceConfig: DeviceConfig) {}

    private class InternalDiscOpenedChannelLambda :
        Function0<AgentClient> {

        override fun invoke(): AgentClient {

            // The info is fetched again on each call; init uses this object as a lazy initializer.
            return ConnectionInfoProvider.getInstance().getSenselessConnectionInfo(ConnectionStatus.OPENED)
        }

        companion object {
            @JvmField
            val instance = InternalDiscOpenedChannelLambda()
        }

    }

    private class InternalDiscDeviceTypeResolver :
        Function0<DeviceMgrWrapper> {

        override fun invoke(): DeviceMgrWrapper {

            // Looks up DeviceMgrWrapper in the service container and throws DefinitionException
            // naming the class when no binding exists.
            val owner = ServiceContainer
                .registry()
                .resolver.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)

            return owner
        }

        companion object {

            @JvmField
            val instance = InternalDiscDeviceTypeResolver()

        }

    }

}
