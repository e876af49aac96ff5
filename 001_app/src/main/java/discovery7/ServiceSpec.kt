/*
 * Every advertised service exposes a name, a type, its endpoint options, a connector and a TXT
 * record builder.
 */
package discovery7

import app.advertise.AdvertiseOptions
import connection.connector.ConnectorType
import java.util.LinkedHashMap

interface ServiceSpec {

    fun buildTxtRecords(deviceName: String): LinkedHashMap<String, String>

    val serviceName: String

    val serviceType: String

    val endpoint: AdvertiseOptions

    val connectorType: ConnectorType
}
