package errors

import connection.connector.ConnectorException

/** Peer discovery failed or found no peer with the expected address. */
class PeerDiscoveryException(code: Int) : ConnectorException(code, "discover peers failed.")
