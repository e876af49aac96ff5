package pair2

import connection.AgentClient
import connection.ConnectionStatus
import connection.connector.ConnectorType

/**
 * Default result for pairing operations.
 * 
 * Returns:
 * - For NETWORK_SETUP: PIN_AUTH state with GATT connector
 * - For other devices: ACCEPT state with GATT connector
 */
internal fun getDefaultResult(): suspend (PairDevice) -> PairInitResult = { device ->
    if (device.connectorType === ConnectorType.NETWORK_SETUP) {
        // Each call builds a new AgentClient. The two branches differ only in state: NETWORK_SETUP
        // requires PIN authentication.
        PairInitResult(
            AgentClient("default", "default channel", "default", "default", 0, ConnectionStatus.OPENED),
            ConnectorType.GATT,
            PairRequestState.PIN_AUTH
        )
    } else {
        PairInitResult(
            AgentClient("default", "default channel", "default", "default", 0, ConnectionStatus.OPENED),
            ConnectorType.GATT,
            PairRequestState.ACCEPT
        )
    }
}
