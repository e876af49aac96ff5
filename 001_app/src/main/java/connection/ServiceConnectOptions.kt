/*
 * Immutable bundle of agent, base connector, target mode and connect parameters for a service
 * connect.
 */
package connection

import com.oplus.peldato.connection.FusionConnectRequestPacket

data class ServiceConnectOptions (
    val serviceInfo: AgentClient,
    val baseConnectionInfo: ConnectorTypeHolder,
    val targetConnectionInfo: ConnectionModeInfo,
    val scpOptions: DeviceConnectParams,
    val fusionConnectRequestPacket: FusionConnectRequestPacket = FusionConnectRequestPacket()
){
    /**
     * Declared in the class body, so equals, hashCode and copy ignore this field.
     */
    var cachedState: AgentCallback? = null
}
