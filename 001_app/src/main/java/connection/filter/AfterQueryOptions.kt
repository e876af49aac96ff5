/*
 * Input to afterQuery. When left unset, the remote id is null and the name is empty.
 */
package connection.filter

import app.contract.ProtocolDeviceId

data class AfterQueryOptions(
    val remoteProtocolDeviceId: ProtocolDeviceId? = null,
    val localDeviceName: String = ""
)
