package connect.error

import connection.connector.ConnectorException

/** The Wi-Fi P2P group could not be removed. */
class RemoveGroupException : ConnectorException(-1, "remove group failed.")
