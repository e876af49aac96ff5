/*
 * Input to afterSenseless. Every field has a default, so any of them may be omitted.
 */
package connection.filter

import app.contract.DeviceAddress
import app.contract.ProtocolDeviceId

data class AfterSenselessOptions(
    val remoteProtocolDeviceId: ProtocolDeviceId? = null,
    val remoteAccountDigest: DeviceAddress? = null,
    val localDeviceName: String = "",
    val deviceType: Int = -82
)
