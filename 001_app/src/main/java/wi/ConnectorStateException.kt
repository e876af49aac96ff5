package wi

import connection.connector.ConnectorException

/** A GATT link that is not in the state a step needs (e.g. no gatt handle to discover services on). */
class ConnectorStateException(message: String, code: Int) : ConnectorException(code, message)
