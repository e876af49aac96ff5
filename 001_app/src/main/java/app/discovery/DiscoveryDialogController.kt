/*
 * Forwards discovery dialog requests, asynchronous commands and view-state updates to an optional
 * ConnectController. When that controller is null, each call does nothing and the command check
 * reports true.
 */
package app.discovery

import app.connect.control.ConnectController
import app.util2.AsyncDialogCommand
import app.util2.ConnectResultCode
import com.oplus.peldato.model.ConnectViewData
import discoverydata.DiscoveryViewData

class DiscoveryDialogController(
    @JvmField internal val delegate: @JvmSuppressWildcards ConnectController?
) {
    fun dispatchDiscovery(type: ConnectResultCode, payload: @JvmSuppressWildcards ConnectViewData?) {
        delegate?.createConnectDialog(type, payload)
    }

    suspend fun sendCommandAsync(
        payload: @JvmSuppressWildcards AsyncDialogCommand,
        state: @JvmSuppressWildcards ConnectViewData
    ): Boolean = delegate?.verifyConnection(payload, state) ?: true

    fun handleCommand(payload: @JvmSuppressWildcards DiscoveryViewData) {
        delegate?.setConnectState(payload)
    }
}
