package bond

import connection.connector.ConnectorException

/** Bonding with a Bluetooth device ended without a bond. */
class BondException(message: String, code: Int) : ConnectorException(code, message)
