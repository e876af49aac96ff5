/*
 * A ConnectionException that carries the error code and message of a remote cancellation.
 */
package connection.scp

import connection.ConnectionException

class RemoteCancelException : ConnectionException {

    constructor(errorCode: Int, payload: String) : super(errorCode, payload)
}
