/*
 * Carries a protocol device id as a service key; describe() shows its display id.
 */
package discovery.core.output

import app.contract.ProtocolDeviceId

internal class UnknownServiceName(val serviceName: ProtocolDeviceId) : AppServicesBean {
    fun describe() = "UnknownName(${serviceName.displayId})"
}
