package exception

import connection.connector.ConnectorException

/** A connector was called without the options it needs. */
class InvalidArgumentException(message: String) : ConnectorException(-1, message)
