package errors

import connection.connector.ConnectorException

/** An SPP client link could not be opened. */
class ClientOpenException(message: String, code: Int) : ConnectorException(code, message)
