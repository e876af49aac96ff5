/*
 * Builds a new connector for each ConnectorType, and assembles a FusionSmartConnectorImpl from up
 * to three optional links (WLAN TCP, cloud, P2P) picked from a caller-supplied list.
 * createSmartConnector sends each candidate type through createConnectorIfAvailable, which returns
 * null for types not in the list. The P2P slot is also gated by a flag read from the resolved
 * SupportedLinkReader, and when allowed it gets a FusionP2pConnector.
 */
package connector

import app.cloud2.CloudForwardConnector
import app.logging2.ConnectionLog
import connection.connector.Connector
import connection.connector.ConnectorFactory
import connection.connector.ConnectorType
import connection.connector.ServiceResolver
import connection.connector.SppUuidType
import connector.channel.ExistedChannelConnector
import fusion.FusionP2pConnector
import fusion.FusionSmartConnectorImpl
import peldato.config.SupportedLinkReader

class RealConnectorFactory : ConnectorFactory {

    /**
     * Any type not listed gets a WlanTcpConnector.
     */
    override fun createConnector(connectorType: ConnectorType): Connector {
        // Nothing is cached, so two calls with the same type return distinct instances.
        return when(connectorType) {
            ConnectorType.GATT -> GattConnector()
            ConnectorType.SPP -> SppConnector()
            ConnectorType.SPP_INSECURE -> InsecureSppConnector(SppUuidType.DD15)
            ConnectorType.P2P_TCP -> P2pConnector()
            ConnectorType.WLAN_TCP -> WlanConnector()
            ConnectorType.NETWORK_SETUP -> NetworkSetupConnector()
            ConnectorType.EXISTED_SECURE_CHANNEL -> ExistedChannelConnector()
            ConnectorType.CLOUD -> CloudForwardConnector()
            else -> WlanTcpConnector()
        }
    }



    /**
     * Argument order is WLAN, cloud, P2P; for example connectors = [CLOUD] yields (null,
     * CloudForwardConnector, null).
     */
    fun createSmartConnector(connectors: ArrayList<ConnectorType>): FusionSmartConnectorImpl {
        ConnectionLog.logConnectionWarningWithTag("RealConnectorFactory", "createSmartConnector, CloudSmartConnector:$connectors")
        return FusionSmartConnectorImpl(
            createConnectorIfAvailable(connectors, ConnectorType.WLAN_TCP),
            createConnectorIfAvailable(connectors, ConnectorType.CLOUD),
            createConnectorIfAvailable(connectors, ConnectorType.P2P_TCP))
    }

    fun createConnectorIfAvailable(connectorsInfo: ArrayList<ConnectorType>, connectorType: ConnectorType): Connector? {
        // Only membership is checked, so duplicate entries in the list change nothing.
        return if (connectorsInfo.contains(connectorType)) {
            when(connectorType) {
                ConnectorType.P2P_TCP -> {
                    // The resolved service is cast to SupportedLinkReader; a null delegate counts
                    // as unsupported, so the P2P slot becomes null.
                    val supportFusionP2p = (lazy(ServiceResolver).value as SupportedLinkReader).let { reader ->
                        reader.delegate?.isTelemetryEnabled() ?: false }
                    ConnectionLog.logConnectionWarningWithTag("RealConnectorFactory", "fusiontrack - createFusionConnector, supportFusionP2p:$supportFusionP2p")
                    if (supportFusionP2p) FusionP2pConnector() else null
                }
                else -> createConnector(connectorType)
            }
        } else {
            null
        }
    }


}
