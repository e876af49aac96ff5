package app.connection.server

import app.di3.ServiceContainer
import app.peer.ConnectionSession
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import device2.DeviceInfo2
import device2.UidType
import di.definition.DefinitionException
import server.DeviceConnectionServerImpl

/** The registry's accessory manager, resolved on each read; a missing registration throws. */
internal val DeviceConnectionServerImpl.accessoryRepository: ConnectionSession
    get() = ServiceContainer.registry.resolver.resolve(ConnectionSession::class.java)
        ?: throw DefinitionException("can not resolve class: " + ConnectionSession::class.java.name)

/**
 * The connected accessory at address (case ignored) on the link of connectorType: its port is the
 * link's protocol code and its transport type the uid type (insecure for SPP_INSECURE), as the
 * transport keys accessories. Null when none matches or the type has no protocol.
 */
internal fun ConnectionSession.findAccessory(connectorType: ConnectorType, address: String): DeviceInfo2? {
    val protocol = ConnectorTypes.toTransportType(connectorType) ?: return null
    val uidType = if (connectorType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT
    return getConnectedDevices().firstOrNull {
        it.port == protocol.code && it.transportType == uidType.value && address.equals(it.address, ignoreCase = true)
    }
}
