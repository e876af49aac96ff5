/*
 * Pairs one connector type with an address string; equality compares both.
 */
package discoverydata

import connection.connector.ConnectorType

public data class MixDeviceInfo(
   val connectType: ConnectorType,
   val address: String
) {

}
