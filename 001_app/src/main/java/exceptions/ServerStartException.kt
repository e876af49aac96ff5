package exceptions

import connection.ConnectionException

/** A server socket could not be opened. */
class ServerStartException(message: String) : ConnectionException(-1, message)
