package connection.scp

import connection.ServiceConnectOptions
import connection.connector.Connector2

/**
 * this method config a ScpLan configuration option,
 * which can be used by Scp lan establishment.
 *
 * @receiver ServiceConnectOptions, the service connect option.
 * @return ScpOptions
 */
internal fun ServiceConnectOptions.toScpOptions(
    connector: Connector2
): ScpOptions {
    // A null payload from getData becomes an empty array. deviceType, remoteDeviceId and linkType
    // keep their defaults.
    val agentKey = this.serviceInfo
    return ScpOptions(
        channel = agentKey.channelName,
        namespace = agentKey.pkg,
        transport = connector,
        payload = this.targetConnectionInfo.getData() ?: byteArrayOf(),
        keyType = this.scpOptions.connectionInfo,
    )
}
