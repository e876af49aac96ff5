/*
 * Holds the outcome of one agent connect attempt: the binder, paired device and mesh address it
 * produced, or the error it failed with. The cancel, close, address, connection, device and
 * open-mode fields are volatile so writes from one thread are seen by others; agentId, reported
 * and error are not.
 */
package connection

import app.peer.ConnectorBinder
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.connector.ConnectionMesh
import pair2.PairDevice

class AgentConnectResult(
    connection: ConnectorBinder? = null,
    connectionInfo: PairDevice? = null,
    address: ConnectionMesh? = null,
    agentId: String = "",
    error: Throwable? = null,
    openMode: OpenConnectionMode = OpenConnectionMode.CONNECT_AGENT
) {
    @Volatile
    var cancelled: Boolean = false

    @Volatile
    var closed = false

    @Volatile
    var address: ConnectionMesh? = address

    @Volatile
    var connection: ConnectorBinder? = connection

    @Volatile
    var connectionInfo: PairDevice? = connectionInfo

    @Volatile
    var openMode: OpenConnectionMode = openMode

    var agentId: String = agentId

    var reported: Boolean = false

    var error: Throwable? = error

    /**
     * False once cancelled or closed or when an error is set; otherwise true if at least one of
     * connection, address or connectionInfo is non-null, e.g. a result with only an address gives
     * true.
     */
    val isSuccess: Boolean
        get() {
            if (cancelled) return false
            if (closed) return false
            if (error != null) return false

            return this.connection != null || this.address != null || this.connectionInfo != null
        }

    override fun toString(): String {
        return "agentId(${agentId})-isSuccess($isSuccess)"
    }
}
