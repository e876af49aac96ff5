/*
 * Bundles an AgentClient, the chosen ConnectorType and a PairRequestState, with data-class
 * equality and copy.
 */
package pair2

import connection.AgentClient
import connection.connector.ConnectorType

data class PairInitResult(val client: AgentClient, val selectedPairType: ConnectorType, val action: PairRequestState)
