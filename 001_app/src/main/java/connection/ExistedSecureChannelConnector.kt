/*
 * Connector holder whose type is always ConnectorType.EXISTED_SECURE_CHANNEL.
 */
package connection

import connection.connector.ConnectorType

class ExistedSecureChannelConnector : ConnectorTypeHolder {

    override fun getConnectorType(): ConnectorType = ConnectorType.EXISTED_SECURE_CHANNEL
}
