package wi

import connection.connector.ConnectorException

/** A GATT link step that did not finish in its time (e.g. the GATT callback never came up). */
class ConnectorTimeoutException(message: String, code: Int) : ConnectorException(code, message)
