package pair2

import connection.ConnectionException

/**
 * Open so that pairing errors can be subclassed and still carry a ConnectionException code and
 * message.
 */
open class PairChannel(code: Int, contentString: String?) :
    ConnectionException(code, contentString ?: "") {
    /** The pairing error code, read as code by the pairing steps. */
    val code: Int get() = errorCode
}
