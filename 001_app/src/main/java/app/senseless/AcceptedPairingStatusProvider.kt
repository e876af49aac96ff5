/*
 * Returns ConnectionInfoProvider's senseless connection info for the ACCEPTED status on each call,
 * typed only as Any?.
 */
package app.senseless

import app.connection4.ConnectionInfoProvider
import connection.ConnectionStatus

internal object AcceptedPairingStatusProvider : Function0<Any?> {
  override operator fun invoke(): Any? =
    ConnectionInfoProvider.getInstance().getSenselessConnectionInfo(ConnectionStatus.ACCEPTED)
}
