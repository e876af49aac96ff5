package errors

import connection.connector.ConnectorException

/** The Wi-Fi P2P framework could not create the group. */
class CreateGroupException(message: String, code: Int) : ConnectorException(code, message)
