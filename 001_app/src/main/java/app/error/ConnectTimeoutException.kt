package app.error

import connection.connector.ConnectorException

/** No P2P connection result arrived in time. */
class ConnectTimeoutException : ConnectorException(-1, "p2p connect timeout.")
