/*
 * A ConnectionException subtype for transport errors, passing code and payload through unchanged.
 */
package datatrans.transport

import connection.ConnectionException

class TransportException(errorCode: Int, payload: String) : ConnectionException(errorCode, payload)
