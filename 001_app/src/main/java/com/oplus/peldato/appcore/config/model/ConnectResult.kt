/*
 * Pairs an agent connection response with the dialog state for a connection, and compares
 * instances by both fields.
 */
package com.oplus.peldato.appcore.config.model

import app.device5.ProtocolDeviceViewData
import connection.AgentConnectResult

data class ConnectResult(
    var connectionResponse: AgentConnectResult?,
    var connectState: ProtocolDeviceViewData.DialogState
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectResult) return false
        if (connectionResponse != other.connectionResponse) return false
        if (connectState != other.connectState) return false

        return true
    }

    override fun hashCode(): Int {
        // A null connectionResponse hashes to 0 through Kotlin's nullable hashCode, so equal
        // instances still share a hash.
        var result = connectionResponse.hashCode()
        result = 31 * result + connectState.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // Only connectState is printed; the response is left out.
        sb.append("connectState(").append(connectState).append("))")
        return sb.toString()
    }
}
