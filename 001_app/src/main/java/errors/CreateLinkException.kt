package errors

import connection.connector.ConnectorException

/** An SPP link to a remote device could not be created (no device, or bonding failed). */
class CreateLinkException(message: String, code: Int) : ConnectorException(code, message)
