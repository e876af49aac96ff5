package connection

import connection.connector.ConnectorType

/**
 * Base connection of a service connection made over an existing GATT link.
 */
class ExistedChannelInfo : ConnectorTypeHolder {

    override fun getConnectorType(): ConnectorType = ConnectorType.GATT
}
