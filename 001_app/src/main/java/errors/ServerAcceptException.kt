package errors

import connection.connector.ConnectorException

/** The SPP server could not accept a link. */
class ServerAcceptException(message: String, code: Int) : ConnectorException(code, message)
