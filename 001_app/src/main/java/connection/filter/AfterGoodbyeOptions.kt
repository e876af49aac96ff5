/*
 * Input to afterGoodbye. The remote id stays null unless a caller sets it.
 */
package connection.filter

import app.contract.ProtocolDeviceId

data class AfterGoodbyeOptions(
    val remoteProtocolDeviceId: ProtocolDeviceId? = null
)
